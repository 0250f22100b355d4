/*
 * Fetches a comic's chapter catalogue by id from a URL read from Config and reports the outcome to
 * one listener. load first checks the network, then, if no request is pending, enqueues an
 * asynchronous Retrofit call whose callbacks clear the pending flag and turn the result into
 * onLoadSuccess or onLoadFailure with a numeric code. setmListener must be called before load,
 * because the offline branch calls the listener directly.
 */
package com.nornedex.comics.browser.catagolue;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.Config;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiBrowseCategolueResponse;
import com.nornedex.comics.utils.MXNetStatusUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrowseCategolueModel {
    /**
     * Read once at construction; every later load uses this same URL.
     */
    private String mUrl;
    /**
     * While a request is pending, further load calls are dropped and get no callback at all.
     */
    private boolean isLoading = false;
    private CategolueLoadListener mListener; //加载catalog的监听接口

    public BrowseCategolueModel() {
        mUrl = Config.getBrowseCatelogueUrl();
    }

    public void setmListener(CategolueLoadListener mListener) {
        this.mListener = mListener;
    }

    public void load(String id) {
        // Offline is reported at once as code 1, and isLoading is left untouched.
        if (MXNetStatusUtils.inNoNetworkStatus(ComicsApplication.getInstance())) {
            mListener.onLoadFailure(1);
            return;
        }
        if (!isLoading) {
            isLoading = true;
            Call<ApiBrowseCategolueResponse> call = ApiRequest.getInstance().create(ApiService.class).getBrowseCategolueList(mUrl, id);
            call.enqueue(new Callback<ApiBrowseCategolueResponse>() {
                @Override
                public void onResponse(Call<ApiBrowseCategolueResponse> call, Response<ApiBrowseCategolueResponse> response) {
                    isLoading = false;
                    if (mListener != null) {
                        ApiBrowseCategolueResponse resp = response.body();
                        // An unsuccessful HTTP status or a missing body is reported as code 2,
                        // the same code used for a transport failure.
                        if (response.isSuccessful() && resp != null) {
                            switch (resp.code) {
                                case 200:
                                    // A 200 reply whose chapter list is empty is reported as
                                    // failure code 2, while a null list still goes to
                                    // onLoadSuccess; resp.data itself must be present.
                                    if (resp.data.chapters != null && resp.data.chapters.isEmpty()) {
                                        mListener.onLoadFailure(2);
                                        return;
                                    }
                                    mListener.onLoadSuccess(resp.data);
                                    break;
                                default:
                                    // Any other server code is passed on unchanged, e.g. a body
                                    // code of 441 becomes onLoadFailure(441).
                                    mListener.onLoadFailure(resp.code);
                                    break;
                            }
                        } else {
                            mListener.onLoadFailure(2);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiBrowseCategolueResponse> call, Throwable t) {
                    isLoading = false;
                    if (mListener != null) {
                        mListener.onLoadFailure(2);
                    }
                }
            });
        }
    }

    /**
     * Failure codes used here are 1 for no network, 2 for transport, HTTP or empty-list failures,
     * and otherwise the server's own code.
     */
    public interface CategolueLoadListener {
        void onLoadSuccess(ApiBrowseCategolueResponse.Data data);

        void onLoadFailure(int errorCode);
    }
}
