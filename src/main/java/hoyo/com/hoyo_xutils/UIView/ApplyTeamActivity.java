/*
 * Serves as a hub screen that shows the user's stored ID and opens the create-team, create-group
 * or search screens. initView wires the toolbar back arrow to finish and sends clicks on the three
 * entry views to onClick, which picks the target activity by view id.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_team)
public class ApplyTeamActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The ID is read from preferences under the key UserID with a null default; any
        // NullPointerException raised while filling the label is printed and the screen still
        // loads.
        TextView myid = (TextView) getViewById(R.id.tv_my_id);
        try {
            myid.setText("我的ID:" + HoyoPerference.GetValue(this, "UserID", null));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // These three views report to this activity's onClick, so each id registered here needs a
        // matching case there or its click does nothing.
        findViewById(R.id.search_team_group).setOnClickListener(this);
        findViewById(R.id.llay_create_team).setOnClickListener(this);
        findViewById(R.id.llay_create_group).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llay_create_team:
                intent = new Intent(this, CreateTeamActivity.class);
                startActivity(intent);
                break;
            case R.id.llay_create_group:
                intent = new Intent(this, CreateGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.search_team_group:
                intent = new Intent(this, SearchGroupActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
