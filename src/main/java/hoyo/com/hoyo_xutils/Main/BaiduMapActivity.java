package hoyo.com.hoyo_xutils.Main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.Locale;

/**
 * 地图：显示传入的城市和地址，并用地理编码找到它的位置
 */
@ContentView(R.layout.activity_baidu_map)
public class BaiduMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.map_address)
    private TextView addressView;
    @ViewInject(R.id.map_location)
    private TextView locationView;

    private GeoCoder geoCoder;
    private String address;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String city = getIntent().getStringExtra("City");
        address = getIntent().getStringExtra("Address");
        if (!TextUtils.isEmpty(city) && (address == null || !address.startsWith(city))) {
            address = city + (address == null ? "" : address);
        }
        addressView.setText(address);
        locationView.setText(getString(R.string.map_locating, address));
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        geoCoder.geocode(new GeoCodeOption().city(city).address(getIntent().getStringExtra("Address")));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
            locationView.setText(getString(R.string.map_not_found, address));
        } else {
            locationView.setText(String.format(Locale.CHINA, "%.6f, %.6f", result.getLocation().latitude, result.getLocation().longitude));
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        geoCoder.destroy();
    }
}
