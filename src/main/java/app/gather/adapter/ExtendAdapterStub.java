package app.gather.adapter;

/**
 * 扩展信息列表存根类
 *
 */
public class ExtendAdapterStub {
}
