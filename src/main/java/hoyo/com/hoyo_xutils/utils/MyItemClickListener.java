/*
 * Callback that receives the clicked view and its item position.
 */
package hoyo.com.hoyo_xutils.utils;

import android.view.View;

//自定义Item的点击事件接口
public interface MyItemClickListener {

    public void onItemClick(View view, int postion);
}
