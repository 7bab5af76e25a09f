/*
 * Carries one password-rule hint string on top of AppBaseDto, readable both as a public field and
 * through its getter and setter.
 */
package com.fr.gather_1.global.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

/**
 * 密码规则提示的传输对象.
 *
 */
public class PasswordInfoDto extends AppBaseDto {
  public static final long serialVersionUID = 1L;
  public String passwordRuleTips;

  public String getPasswordRuleTips() {
    return passwordRuleTips;
  }

  public void setPasswordRuleTips(String passwordRuleTips) {
    this.passwordRuleTips = passwordRuleTips;
  }

}
