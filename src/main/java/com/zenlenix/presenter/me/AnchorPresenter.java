/*
 * Sends the anchor-page requests: a paged list of VideoLive items, anchor details, follow, video
 * purchase, like, and per-video custom info. Each one is a POST to the base API address plus an
 * ApiHttpEnum path, with a RequestBean's parameters as the body. Every callback maps the reply the
 * same way: a transport failure or null BaseData gives ApiCodeEnum.failed's message, a non-success
 * code gives the server message or that fallback, and a success code calls one view method. The
 * list and info calls report to the presenter's own IAnchorView, while the other four report to a
 * view passed with each call. Only getAnchorList keeps state between calls, in the start and total
 * fields.
 */
package com.zenlenix.presenter.me;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.AnchorInfo;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.utils.GsonUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播presenter
 */
public class AnchorPresenter extends BasePresenter<AnchorPresenter.IAnchorView> {
    /**
     * Page cursor for getAnchorList: starts at 1 and is reset to 1 on every non-load-more call. It
     * is moved back one page when a load-more request fails.
     */
    private int start = 1;
    /**
     * Last total sent by the server for the anchor list. Every non-null list response overwrites
     * it, whatever its code; while it is still 0, any load-more call stops at once because 0 <=
     * start.
     */
    private int total =0;

    /**
     * Builds a presenter with no view, which suits only the methods that take their own view
     * argument, since getAnchorList and getAnchorInfo call iView directly.
     */
    public AnchorPresenter() {
        super(null);
    }

    public AnchorPresenter(IAnchorView iView) {
        super(iView);
    }

    //获取主播列表
    public void getAnchorList(int anchorId, boolean isLoadMore) {
        // Load-more advances the page only while start is below total. For example, total 5 and
        // start 2 requests page 3, while total 3 and start 3 stops the refresh and reports no more
        // data without sending anything. A fresh load always restarts at page 1.
        if (isLoadMore) {
            //加载更多
            if (total <= start) {
                iView.stopRefresh();
                iView.onFail("没有更多数据了");
                return;
            } else start++;
        } else start = 1;
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        bean.addParams("anchorId", anchorId);
        bean.addParams("count", 20);
        // Sends start as the page, the anchorId, and a fixed count of 20 per page.
        OkhttpUtil.okHttpPost("https://www.app-backend.example/api" + ApiHttpEnum.getAnchorList.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Undoes the page advance so the next load-more asks for the same page again; a
                // fresh load needs no undo because it always restarts at 1.
                if (isLoadMore) start--;
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                     // Total is stored before the code is checked, so even an error response moves
                     // the load-more limit.
                     total = data.getTotal();
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        // The items are read from the list key of the reply and handed to the view
                        // together with the stored total.
                        List<VideoLive> mlist = data.getDataList("list", VideoLive.class);
                        iView.onAnchorListSucc(mlist,total);
                    } else {
                        // Same rollback of the page advance as on a transport failure.
                        if (isLoadMore) start--;
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    if (isLoadMore) start--;
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    //获取主播信息
    public void getAnchorInfo(int anchorId) {
        RequestBean bean = new RequestBean();
        bean.addParams("anchorId", anchorId);
        OkhttpUtil.okHttpPost("https://www.app-backend.example/api" + ApiHttpEnum.getAnchorInfo.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            AnchorInfo resultInfo = data.getResultInfo(AnchorInfo.class);
                            iView.onAnchorInfoSucc(resultInfo);
                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());
            }
        });
    }


    //关注用户
    public void followUser(int toUser, int type, final IFollowView iView) {
        // The iView parameter shadows the presenter's field, so the result of this call goes to
        // the caller's IFollowView; toUser and type are sent as given.
        RequestBean bean = new RequestBean();
        bean.addParams("toUser", toUser);
        bean.addParams("type", type);
        OkhttpUtil.okHttpPost("https://www.app-backend.example/api" + ApiHttpEnum.followUser.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            iView.onFollowSucc();
                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());
            }
        });
    }

    //购买视频
    public void buyVideo(int contId, int payId, final IBuyVideoiew iView) {
        RequestBean bean = new RequestBean();
        bean.addParams("contId", contId);
        bean.addParams("payId", payId);
        OkhttpUtil.okHttpPost("https://www.app-backend.example/api" + ApiHttpEnum.buyVideo.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            // The result payload is parsed into RechargeParams and handed to the
                            // caller's view.
                            RechargeParams response = data.getResultInfo(RechargeParams.class);
                            iView.onBuyVideoSucc(response);
                        } else {
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                        }
                    } else {
                        iView.onFail(ApiCodeEnum.failed.getMessage());
                    }
            }
        });
    }

    //点赞
    public void assistVideo(int contId, int type, final IAssistVideoView iView) {
        RequestBean bean = new RequestBean();
        bean.addParams("contId", contId);
        bean.addParams("type", type);
        OkhttpUtil.okHttpPost("https://www.app-backend.example/api" + ApiHttpEnum.assistVideo.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A null view is allowed for likes: the error is printed and logged, and nothing
                // is reported further.
                if (iView==null) {
                    e.printStackTrace();
                    JUtils.Log("点赞异常:"+e.getMessage());
                    return;
                }
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (iView==null) {
                    // With no view, the whole reply is serialized with Gson into the log and the
                    // method stops.
                    JUtils.Log("点赞结果:"+ GsonUtil.GsonString(data));
                    return;
                }
                    if (data != null) {
                        //响应码不是成功码时不回调点赞成功
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            iView.onAssistVideoSucc();
                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());
            }
        });
    }


    //获取自定义的信息
    public void getCustomInfo(int contId, int anchorId, int type, final ICustomInfoView iView) {
        RequestBean bean = new RequestBean();
        bean.addParams("contId", contId);
        bean.addParams("anchorId", anchorId);
        bean.addParams("type", type);
        OkhttpUtil.okHttpPost("https://www.app-backend.example/api" + ApiHttpEnum.getCustomInfo.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            try {
                                // Reads three flags from the result object; optInt yields 0 for a
                                // missing or non-numeric key, so absent flags arrive as 0. The
                                // detail item is parsed into VideoLive.
                                JSONObject jsonObject = data.getResultJson();
                                int isFollow = jsonObject.optInt("isFollow");
                                int isAssist = jsonObject.optInt("isAssist");
                                int isPay = jsonObject.optInt("isPay");
                                VideoLive videoLive = data.getItemInfo("detail", VideoLive.class);
                                iView.onCustomInfoSucc(isFollow, isAssist, isPay, videoLive);
                            } catch (JSONException e) {
                                // A JSONException raised while reading the result is only printed.
                                e.printStackTrace();
                            }

                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());
            }
        });
    }


    /**
     * View for the anchor page; stopRefresh, used when no more pages remain, is inherited through
     * IBaseRefreshView.
     */
    public interface IAnchorView extends IBaseRefreshView {
        void onAnchorListSucc(List<VideoLive> beans, int total);
        void onAnchorInfoSucc(AnchorInfo resultInfo);
    }


    public interface IFollowView extends IBaseView {
        void onFollowSucc();
    }

    public interface IBuyVideoiew extends IBaseView {
        void onBuyVideoSucc(RechargeParams response);
    }


    public interface IAssistVideoView extends IBaseView {
        void onAssistVideoSucc();
    }


    public interface ICustomInfoView extends IBaseView{
        /**
         * Receives the flags as plain ints, 0 when the server leaves one out, plus the parsed
         * detail.
         */
        void onCustomInfoSucc(int isFollow, int isAssist, int isPay, VideoLive detail);
    }

}
