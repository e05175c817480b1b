/*
 * Drives the personal-info screen, opened from the Mine tab, against the in-memory mall server.
 * Each edit must reach both the server's User record and the user kept by SpUtil: sex, nickname
 * (with one cancelled attempt), birthday through the date picker, and the avatar through the album
 * and crop results. All steps run in order on one signed-in account. Logout comes last because it
 * drops the token that every earlier edit sends.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.PersonalInfoActivity;
import com.talriza.dabenzgm.entity.UserInfo;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.utils.SpUtil;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import mallstub.MallServer.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Personal info edits sex, nickname, birthday and avatar at the server, and logs out. */
public class ProfileTest extends MallTestBase {
    private static final String MOBILE = "13800000001";

    @Test
    public void personalInfoEditsProfileAndLogsOut() throws Exception {
        // Before any edit, the screen must show the signed-in user's nickname and invite code.
        UserInfo cached = signIn(MOBILE);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_mine));
        click(main.findViewById(R.id.iv_user_details));
        PersonalInfoActivity info = follow(main, PersonalInfoActivity.class);
        // user is the server's live record, so the later waitFor conditions see each change once
        // the server applies it.
        User user = server.user(MOBILE);
        assertEquals(cached.getUser_nickname(), text(info, R.id.tv_nickname));
        assertEquals(cached.getInvite(), text(info, R.id.tv_invite_code));

        click(info.findViewById(R.id.rb_female));
        // The server accepts sex values 0 to 2, and the female button must send 2.
        waitFor(() -> user.sex == 2 && SpUtil.getUser(info).getSex() == 2);

        click(info.findViewById(R.id.rl_nickname));
        // A first edit is cancelled: tapping ll_root without confirming must hide ll_set_nickname
        // and leave the field holding the old name.
        type(info, R.id.et_nickname, "不要了");
        click(info.findViewById(R.id.ll_root));
        assertEquals(View.GONE, info.findViewById(R.id.ll_set_nickname).getVisibility());
        assertEquals(cached.getUser_nickname(), text(info, R.id.et_nickname));
        click(info.findViewById(R.id.rl_nickname));
        type(info, R.id.et_nickname, "小明");
        click(info.findViewById(R.id.tv_set_nickname));
        waitFor(() -> "小明".equals(user.user_nickname));
        // The label shows the typed name before the reply; cancelling restores the cached name, which only the reply sets.
        click(info.findViewById(R.id.ll_root));
        waitFor(() -> text(info, R.id.tv_nickname).equals("小明") && text(info, R.id.et_nickname).equals("小明"));

        click(info.findViewById(R.id.rl_birthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so (1990, 2, 5) is 5 March. The server parses it
        // with yyyy-M-d and stores LocalDate.toString, giving the padded 1990-03-05.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(info, R.id.tv_birthday).equals("1990-03-05"));
        assertEquals("1990-03-05", user.birthday);

        // The avatar URL from before the upload, so that a new upload path can be told apart from
        // it.
        String avatar = user.avatar;
        click(info.findViewById(R.id.iv_face));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.choose_album));
        IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        // No gallery runs under Robolectric, so the album result is handed back by hand with a
        // content URI, and the activity then starts a crop.
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The crop target is the file named in EXTRA_OUTPUT. The test writes the "cropped" bytes
        // there itself and starts them with the JPEG marker, because the server picks image/png
        // only when the first byte is 0x89.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] face = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        Files.write(new File(output.getPath()).toPath(), face);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> !avatar.equals(user.avatar));
        waitFor(() -> user.avatar.equals(SpUtil.getUser(info).getAvatar()));
        // Multipart values keep their bytes as ISO-8859-1 chars and are stored unchanged, so
        // fetching the avatar URL must return the same five bytes.
        assertArrayEquals(face, new URL(user.avatar).openStream().readAllBytes());

        String token = SpUtil.geToken(info);
        click(info.findViewById(R.id.btn_logout));
        waitFor(() -> SpUtil.geToken(info).isEmpty());
        // After logout the server no longer maps the old token to a user, so a signed call with it
        // gets code 20001 instead of data.
        assertEquals(20001, RequestUtil.getRetrofitService().userInfo(token).execute().body().getCode());
        Intent restart = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK must be set so the restarted MainActivity replaces the signed-in back stack.
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
