package app.core.feature.theater.item;

import com.zenvorio.qingcheng.theater.bean.TheaterBaseItemBean;

/**
 * A movie in a theater category's list.
 */
public class TheaterListItem extends TheaterBaseItemBean {
}
