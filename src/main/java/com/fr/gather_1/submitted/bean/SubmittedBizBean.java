/*
 * Pairs one acceptance record with its primary customer so a list entry can carry both together;
 * the public fields and the accessors read and write the same two references.
 */
package com.fr.gather_1.submitted.bean;

import app.data.entity.Customer;
import app.data.entity.Gather;

/**
 * 
 * 业务受理客户列表信息 
 *
 */
public class SubmittedBizBean{
	/**
	 * 受理信息Bean
	 */
	public Gather gather;
	/**
	 * 客户信息Bean
	 */
	public Customer primaryCust;
	
	/**
	 * 获得受理信息bean
	 */
	public Gather getGather(){
		return gather;
	}
	
	/**
	 * 获得客户信息bean
	 */
	public Customer getPrimaryCust(){
		return primaryCust;
	}
	
	/**
	 * 设置受理信息bean
	 */
	public void setGather(Gather gather){
		this.gather = gather;
	}
	
	/**
	 * 设置客户信息bean
	 */
	public void setPrimaryCust(Customer primaryCust){
		this.primaryCust = primaryCust;
	}
	
}
