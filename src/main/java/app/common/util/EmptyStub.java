package app.common.util;

/**
 * 空类
 * 
 */
public class EmptyStub {

}
