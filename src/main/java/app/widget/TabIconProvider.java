package app.widget;

/**
 * 由PagerAdapter实现，为BadgedTabPageIndicator的各标签提供图标。
 */
public interface TabIconProvider {

	/**
	 * @param position 页面位置
	 * @return 图标资源ID，0表示无图标
	 */
	int getPageIconResId(int position);
}
