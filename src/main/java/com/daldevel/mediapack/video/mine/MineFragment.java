/*
 * Backs the account screen, showing either a login row or a VIP row depending on whether a stored
 * token exists. Taps on each row open other activities, many of them only after a login check. The
 * update flow runs checkVersion, then VersionCheckCallback (sets apkFile, opens the dialog), then
 * UpgradeDialogListener (installs or downloads), then DownloadCallback (installs). Cache clearing
 * runs CacheClearTask on a worker thread, then cacheHandler, then CacheClearHandler (dismisses
 * progressDialog). Those helpers share state through the package-private fields below, so each
 * field must be set before a helper reads it.
 */
package com.daldevel.mediapack.video.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevel.mediapack.video.ApiGetTask;
import com.daldevel.mediapack.video.GetVipCardActivity;
import com.daldevel.mediapack.video.HistoryActivity;
import com.daldevel.mediapack.video.LoginActivity;
import com.daldevel.mediapack.video.R;
import com.daldevel.mediapack.video.RedeemCodeActivity;
import com.daldevel.mediapack.video.UAActivity;
import com.daldevel.mediapack.video.UQActivity;
import com.daldevel.mediapack.video.UWActivity;
import com.daldevel.mediapack.video.UserSetActivity;
import com.daldevel.mediapack.video.AppUtils;
import com.daldevel.mediapack.video.model.UserInfo;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MineFragment extends Fragment implements View.OnClickListener
{
    /**
     * Rows bound in onCreateView; onClick dispatches each one by its view id.
     */
    RelativeLayout userLayout;
    RelativeLayout vipLayout;
    RelativeLayout signedLayout;
    RelativeLayout historyLayout;
    RelativeLayout chargeLayout;
    RelativeLayout redeemLayout;
    RelativeLayout getVipLayout;
    RelativeLayout qqGroupLayout;
    RelativeLayout proLayout;
    RelativeLayout aboutLayout;
    RelativeLayout updateLayout;
    RelativeLayout cacheLayout;
    ImageView vipUserImage;
    ImageView vipImage;
    TextView vipNameText;
    TextView vipHintText;
    /**
     * Target path for the update APK. It stays null until VersionCheckCallback assigns it and is
     * read by UpgradeDialogListener and DownloadCallback, so the upgrade dialog must appear only
     * after that assignment.
     */
    File apkFile;
    /**
     * Loading dialog shown during cache clearing; CacheClearHandler or onPause dismisses it,
     * whichever runs while it is still showing.
     */
    Dialog progressDialog;
    /**
     * Snapshot of the stored user data, reloaded by isLoggedIn and onResume rather than kept in
     * sync.
     */
    UserInfo userInfo;
    /**
     * CacheClearHandler uses the no-argument Handler constructor, so this handler is bound to the
     * looper of the thread that constructs the fragment. Messages sent from the cache worker
     * thread are therefore handled on that thread.
     */
    @SuppressLint({"HandlerLeak"})
    android.os.Handler cacheHandler = new CacheClearHandler(this);

    /**
     * Deletes depth first: a directory's children are removed before the directory itself, because
     * File.delete fails on a non-empty directory. listFiles returns null on an I/O error, and then
     * only the final delete is tried. No delete result is checked, and a plain-file argument only
     * reaches the final delete.
     */
    void deleteRecursively(final File pFile)
    {
        if (pFile.isDirectory())
        {
            final File[] children = pFile.listFiles();
            if (children != null && children.length > 0)
            {
                for (File child : children)
                {
                    if (child.isDirectory())
                    {
                        this.deleteRecursively(child);
                    }
                    // For a plain file this is its only delete; for a directory the recursive call
                    // has already tried to remove it.
                    child.delete();
                }
            }
        }
        pFile.delete();
    }

    /**
     * Opens a confirmation dialog whose two buttons go to UpgradeDialogListener, which carries the
     * download URL; apkFile must already be set.
     */
    void showUpgradeDialog(final String pApkUrl)
    {
        AppUtils.showConfirmDialog(this.getActivity(), "升级提示", "版本更新，为获得更好的播放体验请升级到最新版本！", "取消", "升级", false, new UpgradeDialogListener(this, pApkUrl));
    }

    /**
     * The deletion runs on a new thread so the file I/O stays off the caller's thread, and
     * completion comes back through cacheHandler.
     */
    private void startCacheClear()
    {
        new Thread(new CacheClearTask(this)).start();
    }

    /**
     * Reloads userInfo from storage on every call, so callers can read userInfo.token or userId
     * right after a true result. A null or empty token both count as logged out.
     */
    private boolean isLoggedIn()
    {
        this.userInfo = AppUtils.getUserInfo(this.getActivity());
        return !TextUtils.isEmpty(this.userInfo.token);
    }

    /**
     * Sends the installed version code as the "ver" parameter. VersionCheckCallback handles the
     * reply and picks either the upgrade dialog or the up-to-date toast.
     */
    private void checkVersion()
    {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("ver", String.valueOf(AppUtils.getVersionCode(this.getActivity())));
        new ApiGetTask(new AppUtils(), this.getActivity(), "http://www.media-backend.example/api/version?data=", params, true, new VersionCheckCallback(this)).execute(new Void[0]);
    }

    /**
     * Opens the in-app web activity on a fixed support page with the "kefu" extra set to true; the
     * qqgroup row also uses this.
     */
    public void openCustomerService()
    {
        Intent intent = new Intent(getActivity(), UWActivity.class);
        intent.putExtra("url", "https://cvd.xiaoduoai.com/c?src=2464&key=YOUR_SERVICE_KEY&channel_id=2042");
        intent.putExtra("kefu",true);
        this.getActivity().startActivity(intent);
    }

    /**
     * Dispatches on the view id. The redeem, charge, history, sign-in and get-VIP rows first call
     * isLoggedIn and, when it fails, open LoginActivity with request code 0, the same code the
     * login row uses. The profile, about, pro, support, update and cache rows skip the check, and
     * the profile row is only visible when a token exists (see onResume).
     */
    @Override
    @SuppressLint({"ShowToast"})
    public void onClick(final View pView)
    {
        switch (pView.getId())
        {
            case R.id.vip_rela:
            {
                Intent userSetIntent = new Intent(this.getActivity(), UserSetActivity.class);
                this.getActivity().startActivity(userSetIntent);
                break;
            }

            case R.id.user_rela:
            {
                Intent loginIntent = new Intent(this.getActivity(), LoginActivity.class);
                this.getActivity().startActivityForResult(loginIntent, 0);
                break;
            }

            case R.id.redeemcode_rela:
            {
                if (this.isLoggedIn())
                {
                    Intent redeemIntent = new Intent(this.getActivity(), RedeemCodeActivity.class);
                    this.getActivity().startActivity(redeemIntent);
                }
                else
                {
                    Intent loginIntent = new Intent(this.getActivity(), LoginActivity.class);
                    this.getActivity().startActivityForResult(loginIntent, 0);
                }
                break;
            }

            case R.id.charge_rela:
            {
                if (this.isLoggedIn())
                {
                    // Encodes the token from the freshly loaded userInfo into the product URL's
                    // data parameter. It starts with request code 10, which differs from the login
                    // code 0.
                    Intent chargeIntent = new Intent(this.getActivity(), UWActivity.class);
                    HashMap<String, String>  params = new HashMap<String, String>();
                    params.put("token", this.userInfo.token);
                    chargeIntent.putExtra("url", "http://www.media-backend.example/api/v2/product?data=" + AppUtils.encodeParams(params));
                    chargeIntent.putExtra("vippay", true);
                    this.getActivity().startActivityForResult(chargeIntent, 10);
                }
                else
                {
                    Intent loginIntent = new Intent(this.getActivity(), LoginActivity.class);
                    this.getActivity().startActivityForResult(loginIntent, 0);
                }
                break;
            }

            case R.id.history_rela:
            {
                if (this.isLoggedIn())
                {
                    Intent historyIntent = new Intent(this.getActivity(), HistoryActivity.class);
                    this.getActivity().startActivity(historyIntent);
                }
                else
                {
                    Intent loginIntent = new Intent(this.getActivity(), LoginActivity.class);
                    this.getActivity().startActivityForResult(loginIntent, 0);
                }
                break;
            }

            case R.id.signed_rela:
            {
                if (this.isLoggedIn())
                {
                    String userId = this.userInfo.userId;

                    // The user id is encrypted with AppUtils.encrypt and then URL-encoded as
                    // UTF-8, because it goes into a query string. On UnsupportedEncodingException
                    // nothing opens.
                    try
                    {
                        String signUrl = "http://www.media-backend.example/signs?data=" + URLEncoder.encode(AppUtils.encrypt(userId), "UTF-8");
                        Intent signIntent = new Intent(this.getActivity(), UWActivity.class);
                        signIntent.putExtra("url", signUrl);
                        this.getActivity().startActivity(signIntent);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                    }
                }
                else
                {
                    Intent loginIntent = new Intent(this.getActivity(), LoginActivity.class);
                    this.getActivity().startActivityForResult(loginIntent, 0);
                }
                break;
            }

            case R.id.getvip_rela:
            {
                if (this.isLoggedIn())
                {
                    Intent getVipIntent = new Intent(this.getActivity(), GetVipCardActivity.class);
                    this.getActivity().startActivity(getVipIntent);
                }
                else
                {
                    Intent loginIntent = new Intent(this.getActivity(), LoginActivity.class);
                    this.getActivity().startActivityForResult(loginIntent, 0);
                }
                break;
            }

            case R.id.qqgroup_rela:
                openCustomerService();
                break;

            case R.id.about_rela:
            {
                Intent aboutIntent = new Intent(this.getActivity(), UAActivity.class);
                this.getActivity().startActivity(aboutIntent);
                break;
            }

            case R.id.pro_rela:
                Intent proIntent = new Intent(this.getActivity(), UQActivity.class);
                this.getActivity().startActivity(proIntent);
                break;

            case R.id.update_rela:
                this.checkVersion();
            break;

            // Starts the worker thread, clears the WebView cache through QbSdk, and then shows the
            // loading dialog. progressDialog is assigned after the thread starts, and
            // CacheClearHandler dismisses it only if it is set and showing at that moment.
            case R.id.cache_rela:
            {
                this.startCacheClear();
                QbSdk.clearAllWebViewCache(this.getActivity(), true);
                this.progressDialog = AppUtils.showLoadingDialog(this.getActivity(), "请稍候..", false);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Inflates the layout without attaching it to the container, binds all twelve rows and the VIP
     * header views, and registers this fragment as the click listener on each row.
     */
    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState)
    {
        final View view = pInflater.inflate(R.layout.mine_fragment, pContainer, false);
        this.userLayout = (RelativeLayout) view.findViewById(R.id.user_rela);
        this.vipLayout = (RelativeLayout) view.findViewById(R.id.vip_rela);
        this.getVipLayout = (RelativeLayout) view.findViewById(R.id.getvip_rela);
        this.chargeLayout = (RelativeLayout) view.findViewById(R.id.charge_rela);
        this.redeemLayout = (RelativeLayout) view.findViewById(R.id.redeemcode_rela);
        this.aboutLayout = (RelativeLayout) view.findViewById(R.id.about_rela);
        this.qqGroupLayout = (RelativeLayout) view.findViewById(R.id.qqgroup_rela);
        this.proLayout = (RelativeLayout) view.findViewById(R.id.pro_rela);
        this.signedLayout = (RelativeLayout) view.findViewById(R.id.signed_rela);
        this.historyLayout = (RelativeLayout) view.findViewById(R.id.history_rela);
        this.updateLayout = (RelativeLayout) view.findViewById(R.id.update_rela);
        this.cacheLayout = (RelativeLayout) view.findViewById(R.id.cache_rela);
        this.vipUserImage = (ImageView) view.findViewById(R.id.vip_user_img);
        this.vipImage = (ImageView) view.findViewById(R.id.vip_img);
        this.vipNameText = (TextView) view.findViewById(R.id.vip_dl);
        this.vipHintText = (TextView) view.findViewById(R.id.vip_hint);
        this.userLayout.setOnClickListener(this);
        this.vipLayout.setOnClickListener(this);
        this.getVipLayout.setOnClickListener(this);
        this.signedLayout.setOnClickListener(this);
        this.chargeLayout.setOnClickListener(this);
        this.redeemLayout.setOnClickListener(this);
        this.aboutLayout.setOnClickListener(this);
        this.qqGroupLayout.setOnClickListener(this);
        this.proLayout.setOnClickListener(this);
        this.historyLayout.setOnClickListener(this);
        this.updateLayout.setOnClickListener(this);
        this.cacheLayout.setOnClickListener(this);
        return view;
    }

    /**
     * Ends the analytics page started in onResume, closes a showing loading dialog, and drops any
     * queued completion message, so no toast is posted for a paused fragment. The worker thread
     * keeps running and can still send its message later.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
        if (this.progressDialog != null && this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }
        this.cacheHandler.removeMessages(0);
    }

    /**
     * Re-reads the stored user info on every resume, so the header reflects logins or purchases
     * made in other activities.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("MineFragment");

        this.userInfo = AppUtils.getUserInfo(this.getActivity());
        final String nickName = this.userInfo.nickName;
        final String avatarUrl = this.userInfo.avatarUrl;
        final String token = this.userInfo.token;
        final long vipExpireTime = this.userInfo.vipExpireTime;
        if (!TextUtils.isEmpty(token))
        {
            this.vipLayout.setVisibility(View.VISIBLE);
            this.userLayout.setVisibility(View.GONE);
            this.vipNameText.setText(nickName);
            // Each level maps to the image one step below it: 6 to user_level5, 5 to level4, 4 to
            // level3, 3 to level2, and both 2 and 1 to level1. Any other level leaves the view's
            // current image unchanged.
            switch (this.userInfo.vipLevel)
            {
                case 6:
                    this.vipImage.setImageResource(R.drawable.user_level5);
                    break;

                case 5:
                    this.vipImage.setImageResource(R.drawable.user_level4);
                    break;

                case 4:
                    this.vipImage.setImageResource(R.drawable.user_level3);
                    break;

                case 3:
                    this.vipImage.setImageResource(R.drawable.user_level2);
                    break;

                case 2:
                case 1:
                    this.vipImage.setImageResource(R.drawable.user_level1);
                    break;

                default:
                    break;
            }
            // A zero expiry counts as expired. Any other value is read as milliseconds since the
            // epoch and shown as a date followed by a suffix, whether that date is past or future.
            if (vipExpireTime != 0)
            {
                final String expireText = new SimpleDateFormat("yyyy-MM-dd到期").format(new Date(vipExpireTime));
                this.vipHintText.setText("VIP:" + expireText);
            }
            else
            {
                this.vipHintText.setText("VIP:已过期");
            }
            // The avatar comes only from a cached file in the app's files directory, and nothing
            // is downloaded here. The literal string "null" is treated like an empty URL, and a
            // set URL with no cached file also falls back to the default icon.
            File headerFile = new File(this.getActivity().getFilesDir(), "userheader.png");
            if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.equals("null"))
            {
                if (headerFile.exists())
                {
                    Bitmap headerBitmap = BitmapFactory.decodeFile(headerFile.getAbsolutePath());
                    BitmapDrawable headerDrawable = new BitmapDrawable(headerBitmap);
                    this.vipUserImage.setBackgroundDrawable(headerDrawable);
                }
                else
                {
                    this.vipUserImage.setBackgroundResource(R.drawable.user_icon);
                }
            }
            else
            {
                this.vipUserImage.setBackgroundResource(R.drawable.user_icon);
            }
        }
        else
        {
            this.userLayout.setVisibility(View.VISIBLE);
            this.vipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty body with no call to super, so this fragment adds nothing of its own to the saved
     * state.
     */
    @Override
    public void onSaveInstanceState(final Bundle pOutState)
    {
    }
}
