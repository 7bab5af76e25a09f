/*
 * Empty serializable base type for webservice data transfer objects.
 */
package com.fr.gather_1.webservice.model;

import java.io.Serializable;

/**
 * DTO基类<br>
 * (如果DTO有共通处理可以在这里添加)
 */
public class AppBaseDto implements Serializable {
	public static final long serialVersionUID = 1L;
}
