/*
 * Runs a feedback upload for an IFeedbackView. submit hides the keyboard on the caller's thread,
 * then a new thread calls Getlog.generateAllDebugInfo, runs upload and posts the boolean result to
 * the main looper. There it toasts and calls onSuccess, or calls onError with a fixed message. The
 * view must be attached before submit, because submit reads mvpView directly; if the view is
 * detached while the thread runs, the result is dropped.
 */
package com.nornedex.comics.mine.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.nornedex.comics.Config;
import com.nornedex.comics.R;
import com.nornedex.comics.http.ApiInterceptor;
import com.nornedex.comics.http.response.ApiResultResponse;
import com.nornedex.comics.ui.base.BasePresenter;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a feedback: the text and contact travel in the query string (signed by ApiInterceptor like
 * every comic API call), the debug log zip from Getlog as the multipart part "log". The work runs
 * on a background thread; the outcome comes back to the view on the main thread.
 */
public class FeedbackPresenter extends BasePresenter<IFeedbackView> {

    private Context mContext;
    /**
     * Bound to the main looper, so the view callbacks run on the UI thread whatever thread
     * finished the upload.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public FeedbackPresenter(Context context) {
        mContext = context;
    }

    public void submit(final String content, final String contact) {
        View focus = mvpView.getCurrentFocusView();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs before upload on the same thread, so upload only starts after this call
                // returns.
                Getlog.generateAllDebugInfo(mContext, null);
                final boolean success = upload(content, contact);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because the page may have been
                        // destroyed and detached while the upload ran.
                        if (mvpView == null) {
                            return;
                        }
                        if (success) {
                            mvpView.onShowToast(R.string.mine_feedback_success);
                            mvpView.onSuccess();
                        } else {
                            // The code -1 and the same message cover every failure: an HTTP error,
                            // an exception or a reply code other than 200.
                            mvpView.onError(mContext.getString(R.string.mine_feedback_failed), -1);
                        }
                    }
                });
            }
        }).start();
    }

    private boolean upload(String content, String contact) {
        // HttpUrl's builder percent-encodes each value, so content such as "a&b c" stays a single
        // "content" parameter.
        HttpUrl url = HttpUrl.parse(Config.getFeedbackUrl()).newBuilder()
                .addQueryParameter("content", content)
                .addQueryParameter("contact", contact)
                .addQueryParameter("version", MXAppInfoUtils.getAppVersionName(mContext))
                .build();
        // The default when no log zip is attached: an empty POST body, so the request still goes
        // out with just the query string.
        RequestBody body = RequestBody.create(null, new byte[0]);
        File logZip = new File(Getlog.getLogZipPath());
        if (logZip.isFile()) {
            FormFile formFile = new FormFile();
            formFile.setFile(logZip);
            formFile.setFormName("log");
            // A null result keeps the empty body, so the feedback is still sent without the log.
            byte[] data = formFile.getData();
            if (data != null) {
                body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart(formFile.getFormName(), formFile.getFileName(),
                                RequestBody.create(MediaType.parse("application/zip"), data))
                        .build();
            }
        }
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ApiInterceptor()).build();
        try {
            Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
            try {
                // A non-2xx status gives false without reading the body.
                if (!response.isSuccessful()) {
                    return false;
                }
                ApiResultResponse result = new Gson().fromJson(response.body().string(), ApiResultResponse.class);
                // Success needs both an HTTP 2xx and a JSON code of 200; an empty body parses to
                // null and gives false, and malformed JSON throws into the catch below.
                return result != null && result.code == 200;
            } finally {
                // Closing in finally releases the connection on every path, including the early
                // false.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
