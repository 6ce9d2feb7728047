package com.fenneLin.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;
import android.widget.Toast;

import com.fenneLin.activityComm.Wizard;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's own server calls made at start and from "About": the daily update check and the
 * custom splash image (bootstrap_image, request id 5, sent by Splash with this as callback).
 *
 * Update check: GET {@link #UPDATE_URL}?version_code=..&channel=.. answers
 * {"versionCode":n,"title":..,"downloadUrl":..,"releaseDate":..,"updateType":0|1,"changeLog":[..]};
 * a versionCode above the running one opens Wizard with the UpdateInfo as extra "fromremote".
 *
 * Splash image: the answer of bootstrap_image is an AdInfo ({"status","expireTime","version",
 * "regionId"}) plus "imageUrl". A new version with status 1 downloads the image to
 * .fenneLinHD/Resource/Logo/logo.jpg first; then the AdInfo is stored under "logoinfo" and set as
 * MyApplication.logoInfo.
 */
public final class ServerApiUtil implements HttpCallback
{
    public static final String UPDATE_URL = "http://api.readingapp.example/client_books/check_update";

    static final int ID_BOOTSTRAP_IMAGE = 5;
    static final int ID_LOGO_DOWNLOAD = 6;
    static final int ID_CHECK_UPDATE = 7;

    /** Raised by release(); answers to requests made before it are dropped. */
    private static int generation;

    private final Context context;
    private final int madeIn = generation;

    public ServerApiUtil(Context context)
    {
        this.context = context;
    }

    /** On exit: answers still on their way are ignored. */
    public static void release()
    {
        generation++;
    }

    /** The update check; auto is the daily check at start (counted per day, silent when current). */
    public final void checkUpdate(int versionCode, boolean auto)
    {
        if (auto)
        {
            Time today = new Time();
            today.setToNow();
            if (Config.GetInt("lastupdateday", -1) != today.monthDay)
            {
                Config.PutInt("lastupdateday", today.monthDay);
                Config.PutInt("updatecount_pday", 1);
            }
            else
            {
                Config.PutInt("updatecount_pday", Config.GetInt("updatecount_pday", 0) + 1);
            }
        }
        else
        {
            Toast.makeText(context, "正在检查更新...", Toast.LENGTH_SHORT).show();
        }
        String url = UPDATE_URL + "?version_code=" + versionCode + "&channel=" + OnlineParams.KChannelKey;
        HttpClientManager.getInstance().enqueue(
                new HttpRequest(ID_CHECK_UPDATE, url, HttpMethod.METHOD_GET, this, Boolean.valueOf(auto)), false);
    }

    @Override
    public final void onComplete(int requestId, int statusCode, Object response, Object extra)
    {
        if (madeIn != generation)
            return;
        switch (requestId)
        {
        case ID_CHECK_UPDATE:
            onUpdateInfo(statusCode, response, ((Boolean) extra).booleanValue());
            break;
        case ID_BOOTSTRAP_IMAGE:
            if (statusCode == 200 && response instanceof String)
                onBootstrapImage((String) response);
            break;
        case ID_LOGO_DOWNLOAD:
            if (statusCode == 200 || statusCode == 206)
            {
                File tmp = new File((String) response);
                File logo = new File(logoPath());
                logo.delete();
                if (tmp.renameTo(logo))
                    saveLogoInfo((String) extra);
            }
            break;
        }
    }

    @Override
    public final void onUpdate(int requestId, int total, int offset)
    {
    }

    private void onUpdateInfo(int statusCode, Object response, boolean auto)
    {
        UpdateInfo info = null;
        boolean answered = false;
        if (statusCode == 200 && response instanceof String)
        {
            try
            {
                JsonObject root = new JsonObject((String) response);
                answered = true;
                if (root.optInt("versionCode", 0) > MyApplication.versionCode)
                    info = new UpdateInfo(root);
            }
            catch (JsonException e)
            {
                e.printStackTrace();
            }
        }
        if (info != null)
        {
            Intent intent = new Intent(context, Wizard.class);
            intent.putExtra("fromremote", info);
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else if (!auto)
        {
            Toast.makeText(context, answered ? "当前已是最新版本" : "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    private void onBootstrapImage(String response)
    {
        AdInfo info;
        String imageUrl;
        try
        {
            info = MyApplication.gson.fromJson(response, AdInfo.class);
            imageUrl = new JsonObject(response).optString("imageUrl", "");
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            return;
        }
        if (info == null)
            return;
        String json = MyApplication.gson.toJson(info);
        AdInfo current = MyApplication.logoInfo;
        boolean haveImage = current != null && current.version == info.version && new File(logoPath()).exists();
        if (info.status == 1 && !haveImage && imageUrl.length() > 0 && StorageDisplay.storagePath != null)
        {
            HttpRequest download = new HttpRequest(ID_LOGO_DOWNLOAD, imageUrl, HttpMethod.METHOD_GET, this, json);
            download.setTag(logoPath() + ".tmp");
            HttpClientManager.getInstance().startTask(download);
        }
        else
        {
            saveLogoInfo(json);
        }
    }

    private static void saveLogoInfo(String json)
    {
        Config.PutString("logoinfo", json);
        MyApplication.logoInfo = MyApplication.gson.fromJson(json, AdInfo.class);
    }

    private static String logoPath()
    {
        return StorageDisplay.storagePath + "/.fenneLinHD/Resource/Logo/logo.jpg";
    }

    /** A newer version of the app, as Wizard shows it. */
    public static final class UpdateInfo implements Parcelable
    {
        public int versionCode;
        public String title;
        public String downloadUrl;
        public String releaseDate;
        /** 0: a major update the user is urged to install; 1: an ordinary one. */
        public int updateType;
        public ArrayList<String> changeLog = new ArrayList<String>();

        UpdateInfo(JsonObject json)
        {
            versionCode = json.optInt("versionCode", 0);
            title = json.optString("title", "");
            downloadUrl = json.optString("downloadUrl", "");
            releaseDate = json.optString("releaseDate", "");
            updateType = json.optInt("updateType", 1);
            JsonArray log = json.optJsonArray("changeLog");
            if (log != null)
            {
                for (int i = 0; i < log.length(); i++)
                    changeLog.add(log.getString(i));
            }
        }

        UpdateInfo(Parcel in)
        {
            versionCode = in.readInt();
            title = in.readString();
            downloadUrl = in.readString();
            releaseDate = in.readString();
            updateType = in.readInt();
            in.readStringList(changeLog);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeInt(versionCode);
            out.writeString(title);
            out.writeString(downloadUrl);
            out.writeString(releaseDate);
            out.writeInt(updateType);
            out.writeStringList(changeLog);
        }

        public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>()
        {
            @Override
            public UpdateInfo createFromParcel(Parcel in)
            {
                return new UpdateInfo(in);
            }

            @Override
            public UpdateInfo[] newArray(int size)
            {
                return new UpdateInfo[size];
            }
        };
    }
}
