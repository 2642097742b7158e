/*
 * Checks the personal info screen against the stub user for 13800000001: the loaded profile,
 * changing sex and area, and replacing the avatar. The new avatar comes either from the photo
 * picker or from the camera after the screen was recreated. Each change is confirmed on the server
 * record from me(), which is looked up again on every call, and on screen where it is shown.
 */
package hoyo.com.hoyo_xutils.UIView;

import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import me.iwf.photopicker.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Model;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    private static Model.User me() {
        return StubServer.state().userByPhone("13800000001");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the name because the profile loads after launch.
     */
    private static PersonInfoActivity open() {
        TestSupport.loginAs("13800000001");
        PersonInfoActivity info = TestSupport.launch(PersonInfoActivity.class, null);
        waitUntil(() -> "张伟".equals(text(info, R.id.personinfo_user_name)));
        return info;
    }

    @Test
    public void showsTheUserAndChangesSexAndArea() {
        PersonInfoActivity info = open();
        assertEquals("13800000001", text(info, R.id.personinfo_user_phone));
        assertEquals("男", text(info, R.id.personinfo_tv_sexual));
        assertEquals("广东省广州市天河区", text(info, R.id.personinfo_user_addr));
        assertEquals("4.8", text(info, R.id.personinfo_user_score));

        info.findViewById(R.id.ll_replace_sexual).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitUntil(() -> me().sex == 2);
        assertEquals("女", text(info, R.id.personinfo_tv_sexual));

        info.findViewById(R.id.ll_replace_area).performClick();
        // The area change starts SelectProvinceActivity for a result. Its intent is reused both to
        // launch the picker and to route the result back.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        SelectProvinceActivity places = TestSupport.launch(SelectProvinceActivity.class, pick);
        ListView list = places.findViewById(R.id.sp_listview);
        // The same list is clicked at each level: after a province it shows cities, then
        // districts, so each position refers to the current level.
        list.performItemClick(null, 2, 2); // 广东省
        list.performItemClick(null, 1, 1); // 深圳市
        list.performItemClick(null, 1, 1); // 罗湖区
        shadowOf(info).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // The district is stored in the user's country field and the city in city. The screen
        // joins province, city and district.
        waitUntil(() -> "罗湖区".equals(me().country));
        assertEquals("深圳市", me().city);
        assertEquals("广东省深圳市罗湖区", text(info, R.id.personinfo_user_addr));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
    public void pickedPhotoBecomesTheAvatar() throws Exception {
        PersonInfoActivity info = open();
        String before = me().headimgurl;
        // A real 64×64 PNG is written, so the picked path points at a valid image.
        File photo = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());

        info.findViewById(R.id.ll_replace_headimg).performClick();
        // This chooses picking from the avatar dialog. The picker's result carries the paths under
        // PhotoPicker.KEY_SELECTED_PHOTOS.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selPic).performClick();
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));

        // Success means the user's image URL changed and the stub server holds an uploaded file
        // under the new URL.
        waitUntil(() -> !before.equals(me().headimgurl));
        assertNotEquals(null, StubServer.state().files.get(me().headimgurl));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
    public void photoTakenWhileTheScreenWasRecreatedBecomesTheAvatar() throws Exception {
        TestSupport.loginAs("13800000001");
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity info = controller.get();
        waitUntil(() -> "张伟".equals(text(info, R.id.personinfo_user_name)));
        String before = me().headimgurl;

        info.findViewById(R.id.ll_replace_headimg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takePhoto).performClick();
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        // The camera would write to the Uri that the activity put in EXTRA_OUTPUT, so the test
        // writes the PNG there itself.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.recreate(); // the system dropped the screen while the camera was open
        // The result goes to the new instance with an empty intent, so that instance has to find
        // the photo without any data in the result.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());

        waitUntil(() -> !before.equals(me().headimgurl));
        assertNotEquals(null, StubServer.state().files.get(me().headimgurl));
    }
}
