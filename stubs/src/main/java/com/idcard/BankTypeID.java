/*
 * Plain stand-in for com.idcard.BankTypeID of the licensed native OCR engine (vendor SDK, no registry
 * serves it): the bank details the app asks for by card number.
 */
package com.idcard;

public enum BankTypeID {
    T_GET_BANK_NAME,
    T_GET_BANK_OrganizeCode
}
