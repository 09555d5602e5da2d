/*
 * Creates a new guild or edits an existing one, based on the "from" extra. In "modify" mode it
 * loads the current guild by organizeId and starts with submit enabled; any other value starts
 * with submit disabled. A cover is picked through a photo dialog and uploaded in onActivityResult,
 * and the returned URL is kept in cover, while typing keeps guildName in sync. Submit sends the
 * name, cover and statement to the ViewModel. A modify result posts a rename event, and a create
 * result records the user as guild president and opens the details screen. ViewModel messages
 * appear in tipsText.
 */
package com.galmeto.module.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.imageloader.ImageLoader;
import com.quararen.json.JsonUtil;
import com.quararen.prouter.PRouter;
import com.quararen.renovace2.request.upload.UploadListener;
import com.quararen.renovace2.request.upload.UploadRequest;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.CreateGuildModel;
import com.galmeto.base.bean.GuildInfoModel;
import com.galmeto.base.bean.OrganizeUserTypeBean;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.config.UploadHttpConfig;
import com.galmeto.base.constants.UserType;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.PhotoUtil;
import com.galmeto.base.widget.PickPhotoDialog;
import com.galmeto.module.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.JvmField;

import okhttp3.MediaType;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/guild/CreateOrEditGuild")
public class CreateOrEditGuildActivity extends BaseActivity<CreatGuildViewModel> {
    
    CircleImageView coverImage;
    EditText nameEdit, statementEdit;
    Button submitButton;
    TextView tipsText;
    /**
     * cover holds the uploaded image URL, or the loaded one in modify mode, and guildName mirrors
     * the name field; both stay null until set, and onSubmitClick checks for that.
     */
    String cover, guildName, statement;
    
    @JvmField
    @Autowired(name = "from", required = true)
    String fromNameStr;
    
    @JvmField
    @Autowired(name = "organize_id", required = true)
    String organizeId;
    
    @Override
    protected int requestLayoutId() {
        return R.layout.activity_create_edit_guild;
    }
    
    @Override
    protected void observeLiveData() {
        viewModel.getCreateLiveData().observe(this, new Observer<CreateGuildModel>() {
            @Override
            public void onChanged(@Nullable CreateGuildModel data) {
                // In modify mode the screen stays open, and the event carries the new name to
                // other EventBus subscribers.
                if (fromNameStr.equals("modify")) {
                    statementEdit.clearFocus();
                    nameEdit.clearFocus();
                    ToastUtil.showToast(CreateOrEditGuildActivity.this, AppCache.getContext().getString(R.string.modify_success));
                    //发送通知刷新UI
                    MessageEvent event = new MessageEvent("modify_guild_name");
                    event.setModel(nameEdit.getText().toString());
                    EventBus.getDefault().post(event);
                } else {
                    //更新公会参数
                    OrganizeUserTypeBean typeBean = new OrganizeUserTypeBean();
                    typeBean.group_id = data.getGroup_id();
                    typeBean.organize_id = String.valueOf(UserInfoManager.INSTANCE.getUserId());
                    typeBean.uid = UserInfoManager.INSTANCE.getUserId();
                    typeBean.organize_user_type = UserType.GuildPresident.getType();
                    GuildInfoManager.INSTANCE.updateOrganizeUserType(typeBean);
                    PRouter.navigateByPath(CreateOrEditGuildActivity.this, "/guild/GuildDetails");
                    // Finishing means back from the details screen does not return to this form.
                    finish();
                }
            }
        });
        viewModel.getMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                tipsText.setTextColor(getResources().getColor(R.color.color_ff4444));
                tipsText.setText(data);
            }
        });
        viewModel.getGuildInfoLiveData().observe(this, new Observer<GuildInfoModel>() {
            @Override
            public void onChanged(@Nullable GuildInfoModel data) {
                // Seeding cover and guildName from the loaded guild lets submit pass its null
                // check without a new upload.
                cover = data.getCover();
                guildName = data.getName();
                statement = data.getStatement();
                ImageLoader.with(CreateOrEditGuildActivity.this)
                        .load(cover)
                        .placeholder(R.drawable.defult_cover)
                        .into(coverImage);
                nameEdit.setText(guildName);
                statementEdit.setText(statement);
                nameEdit.setSelection(guildName.length());
            }
        });
    }
    
    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initView();
    }
    
    void initView() {
        // Injection must run before fromNameStr is read just below.
        ARouter.getInstance().inject(this);
        coverImage = findViewById(R.id.upload_guild_image);
        nameEdit = findViewById(R.id.et_guild_name);
        statementEdit = findViewById(R.id.et_statement);
        submitButton = findViewById(R.id.btn_create_guild);
        tipsText = findViewById(R.id.tv_tips);
        
        if (fromNameStr.equals("modify")) {
            setTitle(R.string.guild_modify);
            viewModel.loadGuildInfo(organizeId);
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.rect_rounded_ff4444_6);
        } else {
            setTitle(R.string.guild_create);
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
        }
        
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上传图片
                showPhotoPicker();
            }
        });
        
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In create mode, submit is enabled only when a cover is uploaded and the name is
                // non-empty; for example, with a cover set, typing "A" enables it and erasing back
                // to "" disables it. refreshCoverImage covers the other order, when the name comes
                // first.
                if (fromNameStr.equals("create") && !TextUtils.isEmpty(cover)) {
                    if (s.length() > 0) {
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(R.drawable.rect_rounded_ff4444_6);
                    } else if (s.length() == 0) {
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
                    }
                }
                // guildName updates in every mode, so the value sent is always the field's current
                // text.
                guildName = s.toString();
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
        
        //创建公会
        submitButton.setOnClickListener( view -> {
            onSubmitClick(view);
        });
    }
    
    private void onSubmitClick(View view) {
        // Only null is rejected, so a name typed and then erased is "" and still passes this
        // check.
        if (cover == null || guildName == null) {
            tipsText.setText("请設置公会头像和名字");
            return;
        }
        // The same ViewModel call is used for both create and modify; its result returns through
        // getCreateLiveData.
        viewModel.editGuild(guildName,cover,statementEdit.getText().toString());
    }
    
    private void showPhotoPicker() {
        PickPhotoDialog dialog = new PickPhotoDialog();
        dialog.setonItemCkickListener(new PickPhotoDialog.onItemCkickListener() {
            @Override
            public void onTakePhoto() {
                //拍照
                PhotoUtil.INSTANCE.requestPermissionCamera(CreateOrEditGuildActivity.this, false);
                dialog.dismiss();
            }
            
            @Override
            public void onPickPhoto() {
                //相册
                PhotoUtil.INSTANCE.getPhotoLib(CreateOrEditGuildActivity.this, true);
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The upload runs only when PhotoUtil returns a file for this result.
        File outputImage = PhotoUtil.INSTANCE.onActivityResult(requestCode, resultCode, data, this, "");
        
        if (outputImage != null) {
            new UploadRequest(UploadHttpConfig.class)
                    .setUrl(EnvironmentConfig.HOST_URL + "/q100/uploadimg")
                    .addFile(new UploadRequest.FileInput(outputImage, "cover", MediaType.parse("image/jpeg; charset=utf-8")))
                    .addParam("uid", String.valueOf(UserInfoManager.INSTANCE.getUserId()))
                    .upload(new UploadListener() {
                        @Override
                        public void onStart() {
                        
                        }
                        
                        @Override
                        public void onProgress(long progress, long total, boolean isDone) {
                        
                        }
                        
                        @Override
                        public void onResponse(Response data) {
                            try {
                                // On success the response message is taken as the image URL, and
                                // the redraw is posted to the main thread because views must be
                                // changed there.
                                CommonParseModel parseModel = JsonUtil.fromJson(data.body().string(), CommonParseModel.class);
                                if (parseModel != null && parseModel.isSuccess()) {
                                    cover = parseModel.message;
                                    MainThreadHelper.post(() -> {
                                        refreshCoverImage();
                                    });
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                
                        @Override
                        public void onError(Throwable throwable) {
                        }
                        
                        private void refreshCoverImage() {
                            Glide.with(CreateOrEditGuildActivity.this)
                                    .load(cover)
                                    .apply(new RequestOptions().dontAnimate())
                                    .into(coverImage);
                            // Enables submit when a name was typed before the cover arrived, which
                            // onTextChanged could not do at that point.
                            if (!TextUtils.isEmpty(guildName)) {
                                submitButton.setEnabled(true);
                                submitButton.setBackgroundResource(R.drawable.rect_rounded_ff4444_6);
                            }
                        }
                    });
        }
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
