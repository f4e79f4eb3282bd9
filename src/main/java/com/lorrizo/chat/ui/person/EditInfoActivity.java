/*
 * Lets the current user view and edit their profile: avatar, nickname, birthday, city, height,
 * bust, hobby, job, signature, abilities, voice signature, marital status, a date switch and
 * private media prices. initData2 binds the views and builds every picker and dialog. It then
 * fills them from the local User record and from preferences, and queues a background load of the
 * city, height and bust option lists, which come back through messageHandler. Most edits are saved
 * as soon as they are made, through a presenter.updateProfile call whose eighteen positional slots
 * are null except the changed one; the commit button sends all text fields in one call. Free text
 * and avatar images pass ContentChecker first, and its results are posted back to the main thread
 * through messageHandler.
 */
package com.lorrizo.chat.ui.person;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.JsonBean;
import com.lorrizo.chat.db.Entity.User;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.mine.PostageActivity;
import com.lorrizo.chat.ui.person.presenter.ProfileEditPresenter;
import com.lorrizo.chat.ui.person.view.SettingsView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.JsonFileReader;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.check.ContentChecker;
import com.lorrizo.chat.util.dialog.AvatarPickerDialog;
import com.lorrizo.chat.util.dialog.EditDialog;
import com.lorrizo.chat.util.dialog.LoadingDialog;
import com.lorrizo.chat.util.dialog.OptionDialog;
import com.lorrizo.chat.util.dialog.VoiceRecordDialog;
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.lorrizo.chat.wdiget.SwitchButton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity<ProfileEditPresenter> implements View.OnClickListener, SettingsView {

    /**
     * Tells messageHandler to start the background thread that runs loadPickerData.
     */
    private static final int MSG_LOAD_DATA = 1;

    /**
     * Sent by the loader thread once every picker list is filled; handled on the main thread,
     * where the lists are installed into the pickers.
     */
    private static final int MSG_DATA_READY = 2;

    /**
     * Queued by parseJsonBeans when province.json cannot be parsed; handling it disables the city
     * row.
     */
    private static final int MSG_PARSE_FAILED = 3;

    private ScrollView scrollView;

    private ImageView backButton;

    private TextView commitText;

    private RelativeLayout headerLayout;

    private CircleImageView headerImage;

    private CircleImageView realHeaderImage;

    private RelativeLayout nicknameLayout;

    private TextView nicknameText;

    private RelativeLayout birthdayLayout;

    private TextView birthdayText;

    private RelativeLayout cityLayout;

    private TextView cityText;

    private RelativeLayout heightLayout;

    private TextView heightText;

    private RelativeLayout bustLayout;

    private TextView bustText;

    private RelativeLayout hobbyLayout;

    private RelativeLayout workLayout;

    private TextView hobbyText;

    private TextView workText;

    private RelativeLayout signLayout;

    private TextView signText;

    private RelativeLayout abilityLayout;

    private TextView abilityText;

    private TextView voiceSignTitleText;

    private ImageView voiceSignStatusImage;

    private ImageView voiceSignRecordImage;

    private TextView voiceSignEmptyText;

    private ImageView voiceSignArrowImage;

    private RelativeLayout realAuthLayout;

    private RelativeLayout postageSettingLayout;

    private RelativeLayout sePhotoPostageLayout;

    private TextView sePhotoPostageText;

    private RelativeLayout seVideoPostageLayout;

    private TextView seVideoPostageText;

    private RelativeLayout videoPostageLayout;

    private TextView videoPostageText;

    private RelativeLayout voicePostageLayout;

    private TextView voicePostageText;

    /**
     * Provinces parsed from province.json. loadPickerData replaces the whole list on the loader
     * thread, and the pickers read it only after MSG_DATA_READY.
     */
    private ArrayList<JsonBean> jsonBeans = new ArrayList<>();

    /**
     * City names for each province, at the same outer index as jsonBeans; loadPickerData appends
     * to this list rather than replacing it.
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();

    /**
     * Area names for each city of each province. A city without areas holds one empty string, so
     * the third picker column is never empty.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * Height options "100" to "249", 150 entries; index i holds 100 + i.
     */
    private ArrayList<String> heightList = new ArrayList<>();

    /**
     * Bust options "70" to "149", 80 entries; index i holds 70 + i.
     */
    private ArrayList<String> bustList = new ArrayList<>();

    private TimePickerView birthdayPicker;

    private com.bigkoo.pickerview.view.OptionsPickerView cityPicker, heightPicker, bustPicker;

    private EditDialog hobbyDialog;

    private EditDialog workDialog;

    private EditDialog nicknameDialog;

    private EditDialog signDialog;

    /**
     * Background loader thread. While it is non-null, another MSG_LOAD_DATA does not start a
     * second loader.
     */
    private Thread thread;

    /**
     * Becomes true once MSG_DATA_READY has installed the lists; until then, taps on the city,
     * height and bust rows do nothing.
     */
    private boolean isLoaded = false;

    private OptionDialog sePhotoPostageDialog;

    private List<String> photoPriceList;

    private OptionDialog seVideoPostageDialog;

    private List<String> videoPriceList;

    private final static int REQUEST_ABILITY = 200;

    /**
     * Comma-separated ability ids of the user, such as "3,7". showSettings reads it, and it is
     * sent in updateProfile slot 16.
     */
    private String abilityIds;

    private AvatarPickerDialog imagePicker;

    /**
     * Last avatar picked. It is set before the size and content checks, so it stays set when they
     * fail, and the commit button sends it in slot 13. After a save, showLoading reloads the
     * header image only when this is non-null.
     */
    private Uri selectedImageUri;

    /**
     * Plays the voice signature. playVoice builds a new player for each playback, and onDestroy
     * releases it.
     */
    private MediaPlayer mediaPlayer;

    private RadioGroup rg;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    /**
     * Marital code sent in updateProfile slot 12: "1" for rb1, "0" for rb2, "2" for rb3.
     */
    private String maritalStatus;

    private SwitchButton toggle;
    /**
     * Date switch code sent in slot 11: "0" when the toggle is checked, "1" when it is not.
     */
    private String dateFlag;


    /**
     * The handler is built with the looper of the thread that constructs the activity, the main
     * thread. Every message and posted Runnable below therefore runs on the UI thread, and the
     * loader thread and the checker callbacks use it to reach the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // onStop sets thread back to null, so a later MSG_LOAD_DATA would start a
                    // fresh loader; only startLoadingData sends that message, and only initData2
                    // calls it.
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the main thread. It fills the field lists and reports
                                // back with MSG_DATA_READY, preceded by MSG_PARSE_FAILED if
                                // parsing failed.
                                loadPickerData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_DATA_READY:

                    // The pickers already exist when this runs: initData2 only queues
                    // MSG_LOAD_DATA, and it builds the pickers in initViews before the queue gets
                    // processed.
                    cityPicker.setPicker(jsonBeans, cityNames, areaNames);
                    heightPicker.setPicker(heightList);
                    // Index 68 of heightList is "168" (100 + 68), so the height picker opens on
                    // 168.
                    heightPicker.setSelectOptions(68);
                    bustPicker.setPicker(bustList);

                    isLoaded = true;
                    break;

                case MSG_PARSE_FAILED:
                    // Height and bust still load, because loadPickerData sends MSG_DATA_READY even
                    // after a parse failure; only the city row is switched off.
                    cityLayout.setEnabled(false);
                    break;
            }
        }
    };

    @Override
    protected void initData2() {

        // The order of these calls matters. startLoadingData only queues a message, initViews
        // creates the pickers the handler will fill, and initData seeds the views and dialogs that
        // initViews created.
        stateView.showLoading();
        startLoadingData();
        initViews();
        initData();

        // The "down" extra scrolls the form to its bottom. post defers the scroll until the
        // ScrollView has gone through a layout pass.
        boolean down = getIntent().getBooleanExtra("down", false);

        if (down) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    private void initData() {
        // Reads the stored profile for the current user id. With no record, the empty state is
        // shown and every field keeps its layout default.
        User user = AppDatabase.getInstance().getUserById(UserInfo2.getInstance().getUserId());
        if (user == null) {
            stateView.showEmpty(7);
            return;
        }

        String text = user.getBirthday();

        // Birthdays are stored as "yyyy-MM-dd", for example "1995-06-30". Parsing presets the
        // birthday picker to that day; a ParseException leaves the picker on its default date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = sdf.parse(text);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            birthdayPicker.setDate(cal);
        } catch (ParseException e) {
            e.printStackTrace();

        }


        ImageLoader.getInstance().displayImage(user.getIcon(), headerImage, MyApplication.getPlainDisplayOptions());
        // Concatenating with "" turns a null nickname into the text "null" instead of throwing.
        nicknameText.setText("" + user.getNickname());

        if (nicknameDialog != null) {
            // Seeds the nickname dialog so that editing starts from the current value.
            nicknameDialog.setInputText("" + user.getNickname());
        }

        birthdayText.setText("" + user.getBirthday());

        // Optional fields are written only when non-empty, so an empty value leaves the row's
        // layout text in place.
        if (!StringUtils.isEmpty(user.getCity())) {
            cityText.setText(user.getCity());
        }

        if (!StringUtils.isEmpty(user.getHeight())) {
            heightText.setText(user.getHeight() + "");

        }
        if (!StringUtils.isEmpty(user.getChest())) {
            bustText.setText(user.getChest() + "");

        }
        if (!StringUtils.isEmpty(user.getHobby())) {
            hobbyText.setText(user.getHobby());
            // Seeding the dialog means the user edits the current hobby instead of starting from
            // blank; job and signature below work the same way.
            hobbyDialog.setInputText(user.getHobby());
        }
        if (!StringUtils.isEmpty(user.getJob())) {
            workText.setText(user.getJob());
            workDialog.setInputText(user.getJob());
        }
        if (!StringUtils.isEmpty(user.getTxtsign())) {
            signText.setText(user.getTxtsign());
            signDialog.setInputText(user.getTxtsign());
        }


        // Ability names come from the "cache_ability" cache, a JSON object mapping id to name.
        // When that cache is missing or "{}", the presenter is asked to load the abilities
        // instead.
        if (!StringUtils.isEmpty(user.getAbility())) {
            abilityIds = user.getAbility();

            String cacheAbility = CacheManager.getInstance(this).get("cache_ability");

            if (StringUtils.isEmpty(cacheAbility) || cacheAbility.equals("{}")) {
                presenter.loadAbilities();
            } else {
                // Flattens the JSON object into a map; for example {"3":"Singing"} gives key "3"
                // and value "Singing". showSettings then turns abilityIds into the row label.
                Map<String, String> mCachedAbilityIdNameMap = new HashMap<>();
                try {
                    JSONObject object = new JSONObject(cacheAbility);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        mCachedAbilityIdNameMap.put(next, object.getString(next));
                    }
                    showSettings(mCachedAbilityIdNameMap);
                } catch (JSONException e) {
                    // A malformed cache leaves the ability row unchanged.
                    e.printStackTrace();
                }


            }
        }

        // With a voice signature URL, the play and re-record buttons show and the empty prompt is
        // hidden; otherwise it is the reverse. voiceSignUrl is kept for playback in case no local
        // recording exists.
        if (!StringUtils.isEmpty(user.getVoicesign()) && !user.getVoicesign().equals("")) {
            voiceSignUrl = user.getVoicesign();
            voiceSignEmptyText.setVisibility(View.GONE);
            voiceSignStatusImage.setVisibility(View.VISIBLE);
            voiceSignRecordImage.setVisibility(View.VISIBLE);

        } else {
            voiceSignStatusImage.setVisibility(View.GONE);
            voiceSignRecordImage.setVisibility(View.GONE);
            voiceSignEmptyText.setVisibility(View.VISIBLE);

        }

        //语音资费等
        String vorates = PrefHelper.getString("Vorates");

        // A stored price of "0" shows as a blank label, and any other value shows as stored;
        // onResume repeats this on every return.
        if (vorates.equals("0")) {
            voicePostageText.setText("");
        } else {
            voicePostageText.setText(vorates + "");
        }

        String virates = PrefHelper.getString("Virates");

        if (virates.equals("0")) {
            videoPostageText.setText("");
        } else {
            videoPostageText.setText(virates + "");
        }

        String secretphoto = PrefHelper.getString("Secretphoto");

        // The photo price also positions the option dialog. The index is price / 5, because
        // photoPriceList holds "" at index 0 and 5·k at index k: for "25", 25 / 5 = 5 and entry 5
        // is "25". A non-numeric value selects the blank entry 0.
        if (secretphoto.equals("0")) {
            sePhotoPostageText.setText("");

            sePhotoPostageDialog.setOptions(photoPriceList, 0);
        } else {
            sePhotoPostageText.setText(secretphoto + "");
            try {
                int i = Integer.parseInt(secretphoto);
                int position = i / 5;
                sePhotoPostageDialog.setOptions(photoPriceList, position);
            } catch (NumberFormatException e) {

                sePhotoPostageDialog.setOptions(photoPriceList, 0);

            }

        }

        String secretvideo = PrefHelper.getString("Secretvideo");

        // The video price uses the same mapping against videoPriceList; for example "100" gives
        // 100 / 5 = 20, the last entry.
        if (secretvideo.equals("0")) {
            seVideoPostageText.setText("");
            seVideoPostageDialog.setOptions(videoPriceList, 0);

        } else {
            seVideoPostageText.setText(secretvideo + "");
            try {
                int i = Integer.parseInt(secretvideo);
                int position = i / 5;
                seVideoPostageDialog.setOptions(videoPriceList, position);
            } catch (NumberFormatException e) {
                seVideoPostageDialog.setOptions(videoPriceList, 0);
            }

        }


        // An isdate of "0" checks the switch; any other value unchecks it and maps to "1".
        if (user.getIsdate().equals("0")) {
            dateFlag = "0";
            toggle.setChecked(true);
        } else {
            dateFlag = "1";
            toggle.setChecked(false);
        }

        //婚姻状态手动处理下
        maritalStatus = user.getIsmarital();
        // Unknown codes fall back to rb2 and are normalised to "0", so later saves send a known
        // code.
        switch (maritalStatus) {
            case "0":

                rb2.setChecked(true);

                break;
            case "1":
                rb1.setChecked(true);
                break;
            case "2":

                rb3.setChecked(true);
                break;

            default:
                rb2.setChecked(true);
                maritalStatus = "0";
                break;
        }


        // Users whose record says they are already verified get no verification row.
        if (user.getIsauth().equals("1")) {
            realAuthLayout.setVisibility(View.GONE);
        }

        // The "kucool" preference set to "1" hides the price section, in addition to the hiding
        // that initViews applies based on sex.
        if (PrefHelper.getString("kucool").equals("1")) {
            postageSettingLayout.setVisibility(View.GONE);
        }

        // The listeners are attached only after the setChecked calls above, so restoring the saved
        // state does not send an update back through the presenter.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb1:
                        maritalStatus = "1";
                        break;
                    case R.id.rb2:
                        maritalStatus = "0";
                        break;
                    case R.id.rb3:
                        maritalStatus = "2";
                        break;
                }

                // Sends only slot 12, the marital code; every other slot is null.
                presenter.updateProfile(null, null, null, null,
                        null, null, null, null, null,
                        null, null, maritalStatus, null, null,
                        null, null, null, null);
            }
        });

        // Checked maps to "0" and unchecked to "1", the same mapping used when isdate is loaded.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    dateFlag = "0";
                } else {
                    dateFlag = "1";
                }

                // Sends only slot 11, the date flag.
                presenter.updateProfile(null, null, null, null,
                        null, null, null, null, null,
                        null, dateFlag, null, null, null,
                        null, null, null, null);
            }
        });

        // Reached only when a User record exists; the null branch above leaves the empty state
        // showing.
        stateView.showContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that carry no Intent are dropped here, including those for the cropper and
        // picture request codes.
        if (data == null) {
            return;
        }
        String result;
        switch (requestCode) {
            // Codes 2 to 4 go to imagePicker's cropper and 188 to its picture handler, so the
            // avatar dialog can continue the pick it started.
            case 2:
            case 3:
            case 4:
                if (imagePicker != null) {
                    imagePicker.cropper.onActivityResult(this, requestCode, resultCode, data);
                }

                break;
            case 188:
                if (imagePicker != null) {
                    imagePicker.onPictureResult(data);
                }

                break;
            // AbilityActivity returns the display text in "ability" and the ids in "abilityid".
            // abilityIds is replaced even when the text is empty, but a save (ids in slot 16) is
            // sent only when the text is non-empty.
            case REQUEST_ABILITY:
                result = data.getStringExtra("ability");
                abilityIds = data.getStringExtra("abilityid");

                if (!StringUtils.isEmpty(result)) {

                    abilityText.setText(result);

                    presenter.updateProfile(null, null, null, null, null,
                            null, null, null, null, null, null, null,
                            null, null,
                            null, abilityIds, null, null);

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            // Sends every text field in one call, read back from the on-screen labels, together
            // with the date flag, the marital code, the picked avatar, the recorded voice file and
            // the ability ids. Nothing is sent when the nickname is blank.
            case R.id.tv_commit:
                String birthday;
                String city;
                String height;
                String weight;
                String hobby;
                String work;
                String signature;
                String voiceSignPath = null;

                String nickname = nicknameText.getText().toString().trim();

                if (StringUtils.isEmpty(nickname)) {
                    ToastUtils.show(this, "昵称不能为空");
                    return;
                }

                birthday = birthdayText.getText().toString().trim();
                city = cityText.getText().toString().trim();
                if (city.equals("")) {
                    city = "";
                }
                height = heightText.getText().toString().trim().replace("", "");

                if (height.equals("")) {
                    height = "";
                }
                weight = bustText.getText().toString().trim().replace("", "");
                if (weight.equals("")) {
                    weight = "";
                }
                hobby = hobbyText.getText().toString().trim();
                if (hobby.equals("")) {
                    hobby = "";
                }
                work = workText.getText().toString().trim();
                if (work.equals("")) {
                    work = "";
                }
                signature = signText.getText().toString().trim();
                // The signature placeholder text counts as no signature and is sent as an empty
                // string.
                if (signature.equals("请输入您的个性签名")) {
                    signature = "";
                }
                // The voice file path is sent only once a recording has been confirmed in this
                // screen's lifetime; otherwise slot 15 stays null.
                if (hasVoiceRecording) {
                    voiceSignPath = getFilesDir().getAbsolutePath() + File.separator + VoiceRecordDialog.VOICE_FILE;
                }

                presenter.updateProfile(nickname, birthday, height, weight, hobby,
                        work, city, signature, null, null, dateFlag, maritalStatus, selectedImageUri, null,
                        voiceSignPath, abilityIds,
                        null, null);
                break;
            case R.id.tv_voice_sign:
                checkRecordPermission();
                break;
            case R.id.iv_voice_sign_status:


                // This is the same path that the record dialog's onConfirm uploads.
                final String voiceFilePath = getFilesDir().getAbsolutePath() + File.separator + VoiceRecordDialog.VOICE_FILE;
                // After 100 ms, toggles playback. A playing clip is stopped; otherwise the local
                // recording is played if present, falling back to the remote voiceSignUrl.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (isPlaying()) {
                            stopPlaying();
                            voiceSignStatusImage.setImageResource(R.drawable.edit_icon_play);
                        } else {

                            File file = new File(voiceFilePath);
                            if (file.exists()) {
                                playVoice(voiceFilePath);
                            } else {
                                if (!StringUtils.isEmpty(voiceSignUrl) && !voiceSignUrl.equals("")) {
                                    playVoice(voiceSignUrl);
                                }
                            }

                            // Right after playVoice the player is still preparing asynchronously,
                            // so isPlaying is false here and the play icon is set; onPrepared then
                            // switches it to the stop icon.
                            voiceSignStatusImage.setImageResource(isPlaying() ? R.drawable.edit_icon_stop : R.drawable.edit_icon_play);

                        }
                    }
                }, 100);
                break;
            case R.id.rl_header:
                // The avatar picker opens only after the storage and camera permissions are
                // granted.
                checkCameraPermission();
                break;
            case R.id.rl_nickname:
                // The isShowing guards stop a second tap from showing a dialog that is already
                // open; the other rows use the same guard.
                if (nicknameDialog != null && !nicknameDialog.isShowing()) {
                    nicknameDialog.show();
                }
                break;
            case R.id.rl_birthday:
                if (birthdayPicker != null && !birthdayPicker.isShowing()) {
                    birthdayPicker.show();
                }
                break;
            case R.id.rl_city:
                // Until MSG_DATA_READY arrives these pickers have no options, so the tap is
                // ignored.
                if (isLoaded) {
                    if (cityPicker != null && !cityPicker.isShowing()) {
                        cityPicker.show();
                    }
                }
                break;
            case R.id.rl_height:
                if (isLoaded) {
                    if (heightPicker != null && !heightPicker.isShowing()) {
                        heightPicker.show();
                    }
                }
                break;
            case R.id.rl_bust:
                if (isLoaded) {
                    if (bustPicker != null && !bustPicker.isShowing()) {
                        bustPicker.show();
                    }
                }
                break;
            case R.id.rl_hobby:
                if (hobbyDialog != null && !hobbyDialog.isShowing()) {
                    hobbyDialog.show();
                }
                break;
            case R.id.rl_work:
                if (workDialog != null && !workDialog.isShowing()) {
                    workDialog.show();
                }
                break;
            case R.id.rl_sign:
                if (signDialog != null && !signDialog.isShowing()) {
                    signDialog.show();
                }
                break;

            case R.id.rl_ability:
                // The result comes back through onActivityResult with code REQUEST_ABILITY.
                Intent intent = new Intent(this, AbilityActivity.class);
                startActivityForResult(intent, REQUEST_ABILITY);
                break;
            case R.id.rl_video_postage:

                // Video and voice prices are edited in PostageActivity, selected by the "type"
                // extra; onResume refreshes their labels on return.
                Intent videoIntent = new Intent(this, PostageActivity.class);
                videoIntent.putExtra("type", "video");
                startActivity(videoIntent);

                break;
            case R.id.rl_voice_postage:
                Intent voiceIntent = new Intent(this, PostageActivity.class);
                voiceIntent.putExtra("type", "voice");
                startActivity(voiceIntent);
                break;

            case R.id.rl_sephoto_postage:

                if (sePhotoPostageDialog != null && !sePhotoPostageDialog.isShowing()) {
                    sePhotoPostageDialog.show();
                }
                break;
            case R.id.rl_sevideo_postage:
                if (seVideoPostageDialog != null && !seVideoPostageDialog.isShowing()) {
                    seVideoPostageDialog.show();
                }
                break;
            case R.id.rl_real:

                // Decides from the "Isauth" preference, not from the User record read in initData.
                if (PrefHelper.getString("Isauth").equals("1")) {
                    ToastUtils.show(this, "你已经认证过了哦");


                } else {
                    Intent ralIntent = new Intent(this, RealAuthActivity.class);
                    startActivity(ralIntent);
                }
                break;
            case R.id.iv_voice_sign_record:

                // Re-recording opens the dialog directly; the empty-prompt row goes through
                // checkRecordPermission first.
                if (voiceRecordDialog != null && !voiceRecordDialog.isShowing()) {
                    voiceRecordDialog.show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        // Re-reads the four stored prices on every resume so the labels follow the current stored
        // values, with "0" shown as blank. Unlike initData, this does not reposition the option
        // dialogs.
        super.onResume();

        //语音资费等
        String vorates = PrefHelper.getString("Vorates");

        if (vorates.equals("0")) {
            voicePostageText.setText("");
        } else {
            voicePostageText.setText(vorates + "");
        }

        String virates = PrefHelper.getString("Virates");

        if (virates.equals("0")) {
            videoPostageText.setText("");
        } else {
            videoPostageText.setText(virates + "");
        }

        String secretphoto = PrefHelper.getString("Secretphoto");

        if (secretphoto.equals("0")) {
            sePhotoPostageText.setText("");
        } else {
            sePhotoPostageText.setText(secretphoto + "");

        }

        String secretvideo = PrefHelper.getString("Secretvideo");

        if (secretvideo.equals("0")) {
            seVideoPostageText.setText("");
        } else {
            seVideoPostageText.setText(secretvideo + "");
        }

    }

    @Override
    protected void onStop() {
        // Drops queued messages and Runnables, including delayed playback toggles and any
        // MSG_DATA_READY not yet handled; in that case isLoaded stays false and the picker rows
        // stay inert.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        // Only the reference is cleared; a loader thread that is still running keeps running.
        if (thread != null) {
            thread = null;
        }

        // dismiss() does not fire a dialog's cancel listener, so text dialogs closed here do not
        // save their input.
        dismissDialogs();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // Frees the native player; setting the field to null keeps later isPlaying and
            // stopPlaying calls from touching the released object.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void showError(String message) {
        // Shows the message it is given, as a toast.
        ToastUtils.show(this, message);
    }

    /**
     * Stopping and then resetting returns the player to the idle state with no source attached.
     * Exceptions from stop in a state that does not allow it are ignored.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Exception e) {

            }

        }
    }

    /**
     * MediaPlayer.isPlaying can throw IllegalStateException in some states; any exception counts
     * as not playing.
     */
    private boolean isPlaying() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Set once a recording is confirmed; from then on the commit button includes the local voice
     * file.
     */
    private boolean hasVoiceRecording = false;


    /**
     * Closes every picker and text dialog that is showing, plus the record dialog.
     */
    private void dismissDialogs() {
        if (birthdayPicker != null && birthdayPicker.isShowing()) {
            birthdayPicker.dismiss();
        }

        if (cityPicker != null && cityPicker.isShowing()) {
            cityPicker.dismiss();
        }

        if (heightPicker != null && heightPicker.isShowing()) {
            heightPicker.dismiss();
        }

        if (bustPicker != null && bustPicker.isShowing()) {
            bustPicker.dismiss();
        }

        if (hobbyDialog != null && hobbyDialog.isShowing()) {
            hobbyDialog.dismiss();
        }

        if (sePhotoPostageDialog != null && sePhotoPostageDialog.isShowing()) {
            sePhotoPostageDialog.dismiss();
        }

        if (seVideoPostageDialog != null && seVideoPostageDialog.isShowing()) {
            seVideoPostageDialog.dismiss();
        }


        if (workDialog != null && workDialog.isShowing()) {
            workDialog.dismiss();
        }

        if (signDialog != null && signDialog.isShowing()) {
            signDialog.dismiss();
        }

        if (nicknameDialog != null && nicknameDialog.isShowing()) {
            nicknameDialog.dismiss();
        }

        if (voiceRecordDialog != null && voiceRecordDialog.isShowing()) {
            voiceRecordDialog.dismiss();
        }
    }

    private void initViews() {

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        commitText = (TextView) findViewById(R.id.tv_commit);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        realAuthLayout = (RelativeLayout) findViewById(R.id.rl_real);
        headerImage = (CircleImageView) findViewById(R.id.iv_header);
        realHeaderImage = (CircleImageView) findViewById(R.id.iv_real_header);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        cityLayout = (RelativeLayout) findViewById(R.id.rl_city);
        cityText = (TextView) findViewById(R.id.tv_city);
        heightLayout = (RelativeLayout) findViewById(R.id.rl_height);
        heightText = (TextView) findViewById(R.id.tv_height);
        bustLayout = (RelativeLayout) findViewById(R.id.rl_bust);
        bustText = (TextView) findViewById(R.id.tv_bust);
        hobbyLayout = (RelativeLayout) findViewById(R.id.rl_hobby);
        workLayout = (RelativeLayout) findViewById(R.id.rl_work);
        hobbyText = (TextView) findViewById(R.id.tv_hobby);
        workText = (TextView) findViewById(R.id.tv_work);
        signLayout = (RelativeLayout) findViewById(R.id.rl_sign);
        signText = (TextView) findViewById(R.id.tv_sign);
        abilityLayout = (RelativeLayout) findViewById(R.id.rl_ability);
        abilityText = (TextView) findViewById(R.id.tv_ability);


        voiceSignTitleText = (TextView) findViewById(R.id.tv_voice_sign_title);
        voiceSignStatusImage = (ImageView) findViewById(R.id.iv_voice_sign_status);
        voiceSignRecordImage = (ImageView) findViewById(R.id.iv_voice_sign_record);
        voiceSignEmptyText = (TextView) findViewById(R.id.tv_voice_sign);
        voiceSignArrowImage = (ImageView) findViewById(R.id.iv_voice_sign_arrow);
        postageSettingLayout = (RelativeLayout) findViewById(R.id.rl_postage_setting);

        sePhotoPostageLayout = (RelativeLayout) findViewById(R.id.rl_sephoto_postage);
        sePhotoPostageText = (TextView) findViewById(R.id.tv_sephoto_postage);
        seVideoPostageLayout = (RelativeLayout) findViewById(R.id.rl_sevideo_postage);
        seVideoPostageText = (TextView) findViewById(R.id.tv_sevideo_postage);

        videoPostageLayout = (RelativeLayout) findViewById(R.id.rl_video_postage);
        videoPostageText = (TextView) findViewById(R.id.tv_video_postage);
        voicePostageLayout = (RelativeLayout) findViewById(R.id.rl_voice_postage);
        voicePostageText = (TextView) findViewById(R.id.tv_voice_postage);


        toggle = (SwitchButton) findViewById(R.id.toggle);
        rg = (RadioGroup) findViewById(R.id.rg);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);

        // Every row sends its clicks to onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        commitText.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        realAuthLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        bustLayout.setOnClickListener(this);
        hobbyLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        abilityLayout.setOnClickListener(this);
        videoPostageLayout.setOnClickListener(this);
        voicePostageLayout.setOnClickListener(this);
        sePhotoPostageLayout.setOnClickListener(this);
        seVideoPostageLayout.setOnClickListener(this);
        voiceSignEmptyText.setOnClickListener(this);
        voiceSignStatusImage.setOnClickListener(this);
        voiceSignRecordImage.setOnClickListener(this);


        // Must run before initData, which seeds the pickers and dialogs built here.
        initPickers();


        // For any sex value other than "1", the alternative verification icon is used and the
        // price, ability and bust rows are hidden; for "1" they are shown.
        if (!UserInfo2.getInstance().getSex().equals("1")) {
            realHeaderImage.setImageResource(R.drawable.edit_icon_authentication_b);
            postageSettingLayout.setVisibility(View.GONE);
            abilityLayout.setVisibility(View.GONE);
            bustLayout.setVisibility(View.GONE);
        } else {
            realHeaderImage.setImageResource(R.drawable.edit_icon_authentication);
            postageSettingLayout.setVisibility(View.VISIBLE);
            abilityLayout.setVisibility(View.VISIBLE);
            bustLayout.setVisibility(View.VISIBLE);
        }
    }


    /******************************
     * 开启子线程来初始化数据。
     *******************************************/
    private void startLoadingData() {
        // Only queues the request. The handler starts the thread after the current main-thread
        // work, including initViews, has finished.
        messageHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    private void initPickers() {

        // Birthdays can be chosen from the start of the year set here (month 0 is January) up to
        // the current moment.
        Calendar startDate = Calendar.getInstance();
        startDate.set(1917, 0, 1);
        Calendar endDate = Calendar.getInstance();


        birthdayPicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats with "yyyy-MM-dd", the pattern initData parses, and saves only slot 2.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                birthdayText.setText(sdf.format(date));

                presenter.updateProfile(null, sdf.format(date), null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null);
            }
        })
                .setRangDate(startDate, endDate)

                .setTitleColor(0xFF323232)
                .setBgColor(0xFFFFFFFF)
                .setTitleBgColor(0xFFF5F5F5)
                .setSubmitColor(0xFFFF9704)
                .setCancelColor(0xFFC8C8C8)
                .setDividerColor(0xFFE6E6E6)
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary))
                .setContentTextSize(20)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .build();

        // A three-level province, city and area picker. Only the city name at options2 is shown
        // and saved, in slot 7.
        cityPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = jsonBeans.get(options1).getPickerViewText()
                        + cityNames.get(options1).get(options2)
                        + areaNames.get(options1).get(options2).get(options3);

                // For example, with options1 = 0 and options2 = 1, the label shows
                // cityNames[0][1].
                cityText.setText(cityNames.get(options1).get(options2));
                presenter.updateProfile(null, null, null, null,
                        null, null, cityNames.get(options1).get(options2), null, null,
                        null, null, null, null, null,
                        null, null, null, null);

            }
        }).setTitleText("")
                .setTitleColor(0xFF323232)
                .setBgColor(0xFFFFFFFF)
                .setTitleBgColor(0xFFF5F5F5)
                .setSubmitColor(0xFFFF9704)
                .setCancelColor(0xFFC8C8C8)
                .setDividerColor(0xFFE6E6E6)
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary))
                .setContentTextSize(20)
                .build();

        // Saves the chosen height string in slot 3; for example, options1 = 68 gives "168".
        heightPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = heightList.get(options1) + "";
                heightText.setText(tx + "");
                presenter.updateProfile(null, null, tx, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null);
            }
        }).setTitleText("")
                .setTitleColor(0xFF323232)
                .setBgColor(0xFFFFFFFF)
                .setTitleBgColor(0xFFF5F5F5)
                .setSubmitColor(0xFFFF9704)
                .setCancelColor(0xFFC8C8C8)
                .setDividerColor(0xFFE6E6E6)
                .setLabels("", "", "")
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary))
                .setContentTextSize(20)
                .build();

        // Saves the chosen bust string in slot 4; for example, options1 = 10 gives "80".
        bustPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = bustList.get(options1) + "";
                bustText.setText(tx + "");
                presenter.updateProfile(null, null, null, tx,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null);
            }
        }).setTitleText("")
                .setTitleColor(0xFF323232)
                .setBgColor(0xFFFFFFFF)
                .setTitleBgColor(0xFFF5F5F5)
                .setSubmitColor(0xFFFF9704)
                .setCancelColor(0xFFC8C8C8)
                .setDividerColor(0xFFE6E6E6)
                .setLabels("", "", "")
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary))
                .setContentTextSize(20)
                .build();

        //私密照片选择框

        sePhotoPostageDialog = new OptionDialog(this, 1.0F, Gravity.CENTER);
        sePhotoPostageDialog.setIcon(R.drawable.prompt_icon2);
        sePhotoPostageDialog.setTitle("查看私密照片的资费");
        // 21 entries: "" at index 0, then "5" to "100" in steps of 5, so index k holds 5·k.
        // initData relies on this layout to preselect the stored price.
        photoPriceList = new ArrayList<>();
        photoPriceList.add("");
        int i = 5;
        while (i <= 100) {
            photoPriceList.add(i + "");
            i = i + 5;
        }

        // On confirm, the label shows the choice and the price is re-derived as (value / 5) · 5:
        // "35" gives 7 units and uploads "35". The blank entry fails parseInt, gives 0 units and
        // uploads "0".
        sePhotoPostageDialog.setOptionPickerListener(new OptionDialog.OptionPickerListener() {
            @Override
            public void onConfirm() {

                sePhotoPostageText.setText(sePhotoPostageDialog.getSelectedOption());
                try {
                    int i = Integer.parseInt(sePhotoPostageDialog.getSelectedOption().replace("", ""));
                    sePhotoUnits = i / 5;

                } catch (NumberFormatException e) {
                    sePhotoUnits = 0;

                }
                sePhotoPostageDialog.dismiss();
                // The photo price goes in the first uploadSecretMedia argument and the second is
                // null; the video dialog below does the reverse.
                presenter.uploadSecretMedia("" + (sePhotoUnits * 5), null);
            }

            @Override
            public void cancel() {
                sePhotoPostageDialog.dismiss();
            }
        });

        //私密视频
        seVideoPostageDialog = new OptionDialog(this, 1.0F, Gravity.CENTER);
        seVideoPostageDialog.setIcon(R.drawable.prompt_icon3);
        seVideoPostageDialog.setTitle("查看私密视频的资费");
        // Built the same way as photoPriceList, with 21 entries where index k holds 5·k.
        videoPriceList = new ArrayList<>();
        videoPriceList.add("");
        int j = 5;
        while (j <= 100) {
            videoPriceList.add(j + "");
            j = j + 5;
        }

        // Mirrors the photo dialog: the label is updated, the value is turned into units of 5, and
        // the result is uploaded as the second uploadSecretMedia argument.
        seVideoPostageDialog.setOptionPickerListener(new OptionDialog.OptionPickerListener() {
            @Override
            public void onConfirm() {

                seVideoPostageText.setText(seVideoPostageDialog.getSelectedOption());
                try {
                    int i = Integer.parseInt(seVideoPostageDialog.getSelectedOption().replace("", ""));
                    seVideoUnits = i / 5;

                } catch (NumberFormatException e) {
                    seVideoUnits = 0;

                }
                seVideoPostageDialog.dismiss();
                presenter.uploadSecretMedia(null, "" + (seVideoUnits * 5));
            }

            @Override
            public void cancel() {
                seVideoPostageDialog.dismiss();
            }
        });

        // Bottom-sheet avatar picker. A picked image is Base64-encoded, size-checked and
        // content-checked, and only then saved in slot 13.
        imagePicker = new AvatarPickerDialog(this, 1.0F, Gravity.BOTTOM);
        imagePicker.setFullWidthWrapHeight();
        imagePicker.setListener(new AvatarPickerDialog.PhotoListener() {
            @Override
            public void onPhotoPicked(Uri uri) {
                if (uri != null) {

                    selectedImageUri = uri;

                    String headImage64Path = selectedImageUri.getPath();

                    String imageStr = ImageUtils.imageToBase64(headImage64Path);


                    // The limit is on Base64 characters: 5 × 1024 × 1024 = 5,242,880, roughly
                    // 3,932,160 bytes of image, since Base64 uses 4 characters for every 3 bytes.
                    if (imageStr.length() > 1024 * 1024 * 5) {
                        ToastUtils.show(EditInfoActivity.this, "图片过大，请重新选择");
                        return;
                    }


                    List<String> images = new ArrayList<>();

                    images.add(imageStr);

                    // The check id is the user id followed by the current time in milliseconds.
                    ContentChecker.checkImages(PrefHelper.getString("userid") + "" + System.currentTimeMillis(), images, new ContentChecker.CheckListener() {
                        @Override
                        public void onReject() {
                            // Checker callbacks are posted through messageHandler, so the toast
                            // and the presenter call run on the main thread whichever thread the
                            // checker calls back on.
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(EditInfoActivity.this, "图片审核不通过,请更换后重试");
                                }
                            });

                        }

                        @Override
                        public void onPass() {
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the field rather than the local uri, so a newer pick
                                    // made before this runs is what gets saved.
                                    presenter.updateProfile(null, null, null, null,
                                            null, null, null, null, null,
                                            null, null, null, selectedImageUri,
                                            null, null, null, null, null);
                                }
                            });

                        }
                    });


                }
            }
        });


        //爱好dialog

        hobbyDialog = new EditDialog(this, 1.0F, Gravity.BOTTOM);
        hobbyDialog.setFullWidthWrapHeight();
        hobbyDialog.setTitleText("");
        // Copies each input change into hobbyText as the user types; the save itself happens when
        // the dialog is cancelled.
        hobbyDialog.setOnDialogListener(new EditDialog.TextInputListener() {
            @Override
            public void onInputChanged(String data) {
                hobbyText.setText(data);

            }
        });
        // Cancelling is the save trigger: the label text is trimmed, skipped when empty,
        // content-checked and then sent in slot 5.
        hobbyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                String value = hobbyText.getText().toString().trim();
                if (value.equals("")) {
                    value = "";
                }

                if (StringUtils.isEmpty(value)) {
                    return;
                }

                // value is reassigned above, so this effectively final copy is what the anonymous
                // callbacks capture.
                String hobby = value;

                ContentChecker.checkText(PrefHelper.getString("userid") + "" + System.currentTimeMillis(), value, new ContentChecker.CheckListener() {
                    @Override
                    public void onReject() {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(EditInfoActivity.this, "");
                            }
                        });
                    }

                    @Override
                    public void onPass() {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.updateProfile(null, null, null, null,
                                        hobby, null, null, null, null,
                                        null, null, null, null, null,
                                        null, null, null, null);
                            }
                        });
                    }
                });


            }
        });


        //工作

        workDialog = new EditDialog(this, 1.0F, Gravity.BOTTOM);
        workDialog.setFullWidthWrapHeight();
        workDialog.setTitleText("");
        workDialog.setOnDialogListener(new EditDialog.TextInputListener() {
            @Override
            public void onInputChanged(String data) {
                workText.setText(data);
            }
        });

        // Same flow as the hobby dialog, with the job saved in slot 6.
        workDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                String value = workText.getText().toString().trim();

                if (value.equals("")) {
                    value = "";
                }

                if (StringUtils.isEmpty(value)) {
                    return;
                }
                // An effectively final copy of value for the callbacks, as with the hobby.
                String work=value;

                ContentChecker.checkText(PrefHelper.getString("userid") + "" + System.currentTimeMillis(), value, new ContentChecker.CheckListener() {
                    @Override
                    public void onReject() {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(EditInfoActivity.this, "");
                            }
                        });
                    }

                    @Override
                    public void onPass() {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.updateProfile(null, null, null, null,
                                        null, work, null, null, null,
                                        null, null, null, null, null,
                                        null, null, null, null);
                            }
                        });
                    }
                });


            }
        });


        //昵称
        nicknameDialog = new EditDialog(this, 1.0F, Gravity.BOTTOM);
        nicknameDialog.setFullWidthWrapHeight();
        nicknameDialog.setTitleText("");
        nicknameDialog.setHintText("");
        // Nicknames are limited to 16 characters.
        nicknameDialog.setMaxLength(16);

        nicknameDialog.setOnDialogListener(new EditDialog.TextInputListener() {
            @Override
            public void onInputChanged(String data) {
                nicknameText.setText(data);

            }
        });


        // On cancel, a blank nickname shows the empty-nickname toast. A nickname equal to the
        // stored "login_nickname" is skipped, and anything else goes to the presenter's
        // availability check.
        nicknameDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                String value = nicknameText.getText().toString().trim();

                if (StringUtils.isEmpty(value)) {

                    ToastUtils.show(EditInfoActivity.this, "昵称不能为空");

                    return;
                }
                if (StringUtils.isEmpty(value)) {
                    return;
                }
                if (value.equals(PrefHelper.getString("login_nickname"))) {
                    return;
                }


                presenter.checkNicknameAvailable(value);
            }
        });


        //个性签名
        signDialog = new EditDialog(this, 1.0F, Gravity.BOTTOM);
        signDialog.setFullWidthWrapHeight();
        signDialog.setTitleText("");
        signDialog.setHintText("请勿在个人签名中填写任何关于微信、微博、QQ等账号信息，违反上述行为的，一经查实，将冻结账号。");
        // Signatures are limited to 32 characters.
        signDialog.setMaxLength(32);
        signDialog.setOnDialogListener(new EditDialog.TextInputListener() {
            @Override
            public void onInputChanged(String data) {
                signText.setText(data);

            }
        });

        // Same flow as the hobby dialog, with the placeholder text treated as empty and the
        // signature saved in slot 8.
        signDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                String value = signText.getText().toString().trim();
                if (value.equals("请输入您的个性签名")) {
                    value = "";
                }

                if (StringUtils.isEmpty(value)) {
                    return;
                }

                String sign = value;
                ContentChecker.checkText(PrefHelper.getString("userid") + "" + System.currentTimeMillis(), value, new ContentChecker.CheckListener() {
                    @Override
                    public void onReject() {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(EditInfoActivity.this, "");
                            }
                        });
                    }

                    @Override
                    public void onPass() {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.updateProfile(null, null, null, null,
                                        null, null, null, sign, null,
                                        null, null, null, null, null,
                                        null, null, null, null);
                            }
                        });
                    }
                });


            }
        });

        //录音
        voiceRecordDialog = new VoiceRecordDialog(this, 1.0F, Gravity.CENTER);
        // Confirming marks a recording as present and uploads the local file path in slot 15
        // straight away.
        voiceRecordDialog.setListener(new VoiceRecordDialog.RecordListener() {
            @Override
            public void onConfirm() {
                hasVoiceRecording = true;
                voiceRecordDialog.dismiss();
                String voiceSignPath = getFilesDir().getAbsolutePath() + File.separator + VoiceRecordDialog.VOICE_FILE;
                presenter.updateProfile(null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        voiceSignPath, null, null, null);
            }

            @Override
            public void cancel() {
                voiceRecordDialog.dismiss();
            }
        });

    }

    /**
     * Runs on the loader thread and fills the field lists without locking. The main thread reads
     * them only after MSG_DATA_READY, which is sent last.
     */
    private void loadPickerData() {
        String JSON = new JsonFileReader().read(this, "province.json");

        // After a parse failure this list is empty or partial and MSG_PARSE_FAILED is already
        // queued, yet the rest of the method still runs.
        jsonBeans = parseJsonBeans(JSON);

        // 按省份构建城市列表及各城市的区县列表
        for (int i = 0; i < jsonBeans.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> cityAreaList_1 = new ArrayList<>();
            // For each city, its name goes into cityList and its areas into a list at the same
            // index; for example, province 0 with two cities yields cityNames[0] of size 2 and
            // areaNames[0] of size 2.
            for (int c = 0; c < jsonBeans.get(i).getCityList().size(); c++) {
                String cityName = jsonBeans.get(i).getCityList().get(c).getName();
                cityList.add(cityName);
                ArrayList<String> cityAreaList_2 = new ArrayList<>();

                // 没有区县数据时添加一个空项
                if (null == jsonBeans.get(i).getCityList().get(c).getArea()
                        ||
                        jsonBeans.get(i).getCityList().get(c).getArea().size() == 0) {
                    // The blank area keeps the third column non-empty, so options3 = 0 is always a
                    // valid index.
                    cityAreaList_2.add("");
                } else {
                    cityAreaList_2.addAll(jsonBeans.get(i).getCityList().get(c).getArea());
                }

                cityAreaList_1.add(cityAreaList_2);
            }
            cityNames.add(cityList);
            areaNames.add(cityAreaList_1);
        }

        // The upper bound is exclusive, so heights run from 100 to 249.
        for (int i = 100; i < 250; i++) {
            heightList.add(i + "");
        }

        // Busts run from 70 to 149.
        for (int i = 70; i < 150; i++) {
            bustList.add(i + "");
        }

        // Sent last, after every list is filled.
        messageHandler.sendEmptyMessage(MSG_DATA_READY);

    }

    /**
     * Requests storage and camera permissions together. The avatar picker opens only when they are
     * granted, and a denial does nothing.
     */
    private void checkCameraPermission() {

        String[] cameraPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        String appName = AppUtils.getAppName(EditInfoActivity.this);
        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip("",
                "", appName + "需要使用相机权限，以正常使用拍照、相册等功能。", "", "");

        PermissionGrantor.requestPermissions(this, new PermissionCallback() {
                    @Override
                    public void onDenied(@NonNull String[] permission) {
                    }

                    @Override
                    public void onGranted(@NonNull String[] permission) {

                        if (imagePicker != null && !imagePicker.isShowing()) {

                            imagePicker.show();
                        }

                    }
                },
                cameraPermissions, true, tip);
    }


    /**
     * Same pattern, with audio recording in place of the camera; a grant opens the record dialog.
     */
    private void checkRecordPermission() {
        String[] cameraPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

        String appName = AppUtils.getAppName(EditInfoActivity.this);
        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip("",
                "", appName + "需要使用录音权限，以正常录制语音。", "", "");

        PermissionGrantor.requestPermissions(this, new PermissionCallback() {
                    @Override
                    public void onDenied(@NonNull String[] permission) {
                    }

                    @Override
                    public void onGranted(@NonNull String[] permission) {
                        if (voiceRecordDialog != null && !voiceRecordDialog.isShowing()) {
                            voiceRecordDialog.show();
                        }

                    }
                },
                cameraPermissions, true, tip);
    }

    @Override
    public void hideLoading() {
        // Shows the default loading dialog; onComplete dismisses it.
        LoadingDialog.showDefaultLoading(this);

    }

    @Override
    public void showLoading() {

        // Shows the profile-updated toast. After an avatar pick, it also reloads the header image
        // from the "login_aevter" preference.
        ToastUtils.show(this, "您的信息资料已更新成功");

        if (selectedImageUri != null) {

            ImageLoader.getInstance().displayImage(PrefHelper.getString("login_aevter"), headerImage, MyApplication.getPlainDisplayOptions());
        }

    }

    @Override
    public void onComplete() {
        // Closes the loading dialog opened by hideLoading.
        LoadingDialog.dismissLoading(this);
    }

    @Override
    public void showInfo(String info) {
        // Ignores info and always shows the duplicate-nickname toast.
        ToastUtils.show(this, "存在同名昵称，请更换试试");
    }

    @Override
    public void showWarning(String nickname) {
        // Content-checks the nickname and, if it passes, saves it in slot 1 on the main thread.
        ContentChecker.checkText(PrefHelper.getString("userid") + "" + System.currentTimeMillis(), nickname, new ContentChecker.CheckListener() {
            @Override
            public void onReject() {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(EditInfoActivity.this, "");
                    }
                });
            }

            @Override
            public void onPass() {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.updateProfile(nickname, null, null, null,
                                null, null, null, null, null,
                                null, null, null, null, null,
                                null, null, null, null);
                    }
                });
            }
        });


    }

    /**
     * Turns each array element into a JsonBean with Gson. Malformed JSON gives an empty list. Any
     * exception during the loop, including a non-object element for which optJSONObject returns
     * null, stops it, queues MSG_PARSE_FAILED and returns the beans parsed so far.
     */
    public ArrayList<JsonBean> parseJsonBeans(String json) {
        ArrayList<JsonBean> result = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(json);
            Gson gson = new Gson();

            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                result.add(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
            messageHandler.sendEmptyMessage(MSG_PARSE_FAILED);
        }
        return result;
    }

    @Override
    protected ProfileEditPresenter createPresenter() {
        // Supplies the presenter that BaseActivity keeps in the presenter field used throughout
        // this class.
        return new ProfileEditPresenter();
    }

    @Override
    public void showSettings(Map<String, String> mSettingsMap) {

        // Joins the names for abilityIds in order, with "/" after each: ids "3,7" and a map {3→A,
        // 7→B} give "A/B/". An id missing from the map appends "null".
        StringBuffer buffer = new StringBuffer();
        String[] ids = abilityIds.split(",");
        for (String id : ids) {
            buffer.append(mSettingsMap.get(id));
            buffer.append("/");
        }

        abilityText.setText(buffer.toString());

    }

    /**
     * Last confirmed photo price in units of 5; for example, 7 for a price of 35.
     */
    private int sePhotoUnits = 0;

    /**
     * Last confirmed video price in units of 5.
     */
    private int seVideoUnits = 0;


    /**
     * Remote voice signature from the User record; it is played only when no local recording file
     * exists.
     */
    private String voiceSignUrl;

    /**
     * Record dialog built in initPickers; opened after the audio permission is granted or from the
     * re-record button.
     */
    private VoiceRecordDialog voiceRecordDialog;

    /**
     * Each call releases the previous player and starts from a new one; setDataSource accepts
     * either the local file path or the remote URL. Playback begins in onPrepared, and on
     * completion the icon resets and stopPlaying returns the player to idle. A failure before
     * preparation is printed and leaves the icon unchanged.
     */
    private void playVoice(String path) {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    voiceSignStatusImage.setImageResource(R.drawable.edit_icon_stop);
                }
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    voiceSignStatusImage.setImageResource(R.drawable.edit_icon_play);
                    stopPlaying();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        // Layout that initViews looks up by id.
        return R.layout.activity_edit_info;
    }

}
