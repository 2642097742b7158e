/*
 * Supplies the four order tabs and their custom tab views. getItem creates each fragment once
 * through its newInstance and keeps it in a field. destroyItem does nothing, so pages are never
 * torn down. getTabItemView builds each tab from the title and the badge count at the same
 * position.
 */
package hoyo.com.hoyo_xutils.Main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;

import java.util.List;

/**
 * 首页ViewPager adapater
 */
class ViewPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final List<String> titles;

    /**
     * Read by index in getTabItemView, so it needs an entry for every title position.
     */
    private final List<Integer> mBadgeCountList ;

    /**
     * Cached per tab, so getItem returns the same fragment on later calls.
     */
    private TreatingOrderFragment treatingOrderFragment;
    private BookedOrderFragment bookedOrderFragment;
    private RobOrderFragment robOrderFragment;
    private UntreateOrderFragment untreateOrderFragment;


    // constructor
    public ViewPagerAdapter(FragmentManager fm, Context context, List<String> titles, List<Integer> badgeCountList) {
        super(fm);
        this.mContext = context;
        this.titles = titles;
        this.mBadgeCountList = badgeCountList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁fragment，保留其全部状态
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
    @Override
    public Fragment getItem(int position) {

        // 각 fragment의 초기화
        switch (position) {

            // Positions 0 to 3 map to the rob, untreated, booked and treating tabs; any other
            // position returns null.
            case 0:
                //抢单
                if (robOrderFragment == null) robOrderFragment = RobOrderFragment.newInstance();
                return robOrderFragment;
            case 1:
                //未处理
                if (untreateOrderFragment == null) untreateOrderFragment = UntreateOrderFragment.newInstance();
                return untreateOrderFragment;

            case 2:
                //已预约
                if (bookedOrderFragment == null) bookedOrderFragment = BookedOrderFragment.newInstance();
                return bookedOrderFragment;
            case 3:
                //处理中
                if (treatingOrderFragment == null) treatingOrderFragment = TreatingOrderFragment.newInstance();
                return treatingOrderFragment;


            default:
                break;
        }
        return null;
    }

    public View getTabItemView(int position) {
        // returns custom tab view
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_item, null);
        // set title
        TextView textview = (TextView) view.findViewById(R.id.textview);
        textview.setText(titles.get(position));

        // The badge is attached to this placeholder view inside the tab layout.
        View indicatorTarget = view.findViewById(R.id.badgeview_target);
        BadgeView badgeView = new BadgeView(mContext);
        badgeView.setTargetView(indicatorTarget);
        badgeView.setBadgeMargin(0, 6, 0, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        // A count of zero or less gives the badge null text.
        badgeView.setText(formatBadgeNumber(mBadgeCountList.get(position)));

        return view;
    }

    private static String formatBadgeNumber(int newCnt) {
        // Example: 0 gives null, 42 gives "42", and 150 gives "99+".
        if (newCnt <= 0) {
            return null;
        } else if (newCnt < 100) {
            return Integer.toString(newCnt);
        } else {
            return "99+";
        }
    }

    @Override
    public int getCount() {
        // The tab count follows the titles list, while getItem handles only positions 0 to 3.
        return titles.size();
    }
}
