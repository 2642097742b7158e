/*
 * Full-screen image viewer opened with a shared transition. initView sets the layout itself and
 * makes a tap anywhere on the root close the page. It then starts the transition through the
 * TransitionsHeleper singleton, which calls back to load the InfoBean's image URL with Glide into
 * both the animated copy view and the final ImageView, scaled with fitCenter.
 */
package hoyo.com.hoyo_xutils.Order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.utils.TransitionHelper.TransitionsHeleper;
import hoyo.com.hoyo_xutils.utils.TransitionHelper.bean.InfoBean;
import hoyo.com.hoyo_xutils.utils.TransitionHelper.method.ColorShowMethod;

public class BigImageDetailActivity extends BaseActivity {
    public static final String PARAMS_IMAGE_MAP = "params_image_map";

    public static final String PARAMS_DEFAULT_INDEX = "params_default_index";

    private ImageView ivShowImage;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_big_image_detail);
        ivShowImage = getViewById(R.id.iv_showImg);

        findViewById(R.id.activity_big_image_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTransAnim();

    }

    private void showTransAnim() {
        TransitionsHeleper.getInstance().setShowMethod(new ColorShowMethod() {
            @Override
            public void loadCopyView(InfoBean info, ImageView iv_copy) {
                Glide.with(BigImageDetailActivity.this)
                        .load(info.getImgUrl())
                        .fitCenter()
                        .into(iv_copy);
            }

            @Override
            public void loadTargetView(InfoBean info, ImageView iv_target) {
                // Glide throws IllegalArgumentException when a load starts for a destroyed
                // activity, so a callback that arrives after the page closes is logged instead of
                // crashing.
                try {
                    Glide.with(BigImageDetailActivity.this)
                            .load(info.getImgUrl())
                            .fitCenter()
                            .into(iv_target);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        }).show(this, ivShowImage);
    }
}
