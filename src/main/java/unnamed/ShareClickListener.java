/*
 * Handles three share actions on an InviteFragment, chosen by the kind code given at construction,
 * and records two stat events per click. Kinds 0 and 1 pass the fragment to
 * InviteFragment.shareToPlatform with the Wechat or WechatFavorite platform name. Kind 2 saves the
 * fragment's shareBitmap into the media store, looks up the saved file's path, has MediaScanner
 * scan it and opens an image picker on the saved item. It shows a toast on success and another
 * when the save fails.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;

import app.util.AppUtils;
import app.manager.StatManager;
import app.invite.InviteFragment;
import app.storage.MediaScanner;

public final class ShareClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ShareClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    StatManager.Companion.getInstance().trackEvent("QRcode-click");
                    // Every kind also records "sharetotal-click" besides its own event, so that
                    // counter totals all three buttons.
                    StatManager.Companion.getInstance().trackEvent("sharetotal-click");
                    InviteFragment inviteFragment = (InviteFragment) this.target;
                    if (inviteFragment != null) {
                        MediaScanner mediaScanner = new MediaScanner();
                        if (inviteFragment.shareBitmap != null) {
                            Context context = inviteFragment.getContext();
                            Bitmap bitmap = inviteFragment.shareBitmap;
                            // insertImage returns the new item's content URI as a string, or null
                            // when the insert fails; null ends the click with a failure toast.
                            String insertImage = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "零钱试玩", "邀请二维码");
                            if (insertImage == null) {
                                AppUtils.showShortToast("二维码保存失败");
                                return;
                            }
                            Uri parse = Uri.parse(insertImage);
                            // The file path comes from the "_data" column, and only when the query
                            // yields exactly one row; otherwise path stays null.
                            Cursor query = context.getContentResolver().query(parse, null, null, null, null);
                            if (query == null) {
                                throw new IllegalArgumentException("Query on " + parse + " returns null result.");
                            }
                            String path;
                            try {
                                path = query.getCount() == 1 && query.moveToFirst()
                                        ? query.getString(query.getColumnIndexOrThrow("_data")) : null;
                            } finally {
                                // Closing the cursor in finally means a missing column, which
                                // makes getColumnIndexOrThrow throw, does not leave it open.
                                query.close();
                            }
                            // MediaScanner gets both the path and its own connection before
                            // connect(), since it is passed as that connection's client.
                            mediaScanner.path = path;
                            mediaScanner.scanner = new MediaScannerConnection(context, mediaScanner);
                            mediaScanner.scanner.connect();
                            Intent intent = new Intent("android.intent.action.PICK", parse);
                            intent.setType("image/*");
                            context.startActivity(intent);
                            StatManager.Companion.getInstance().trackEvent("logincode_send");
                            AppUtils.showShortToast("二维码已经保存到相册中");
                            return;
                        }
                        // A null shareBitmap gives the same failure toast as a failed insert.
                        AppUtils.showShortToast("二维码保存失败");
                        return;
                    }
                    throw null;
                }
                throw null;
            }
            StatManager.Companion.getInstance().trackEvent("wechatcollect-click");
            StatManager.Companion.getInstance().trackEvent("sharetotal-click");
            InviteFragment inviteFragment2 = (InviteFragment) this.target;
            String str3 = WechatFavorite.NAME;
            InviteFragment.shareToPlatform(inviteFragment2, str3);
            return;
        }
        StatManager.Companion.getInstance().trackEvent("wechatshare-click");
        StatManager.Companion.getInstance().trackEvent("sharetotal-click");
        InviteFragment inviteFragment3 = (InviteFragment) this.target;
        String str4 = Wechat.NAME;
        InviteFragment.shareToPlatform(inviteFragment3, str4);
    }
}
