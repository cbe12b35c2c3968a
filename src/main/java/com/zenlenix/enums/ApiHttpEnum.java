/*
 * Maps each named server call of the app to a relative endpoint path and a short Chinese
 * description. Each constant passes its path and description to the constructor, which stores
 * them, and callers read them back through getUrl and getMessage. Every path begins with a slash
 * and ends in ".yz", and its first segment names the server module, such as user, goods, wallet,
 * order or cart. A path holds no host, so it has to be joined to a base address before a request
 * can be sent.
 */
package com.zenlenix.enums;

/**
 * API接口
 */
public enum ApiHttpEnum {
    /**
     * Account endpoints for registration, password login, third-party login, SMS code and password
     * recovery all sit under the /user module.
     */
    regUser("/user/regUser.yz", "用户注册"),
    login("/user/login.yz", "用户登录"),
    authorizeLogin("/user/authorizeLogin.yz", "第三方登录"),
    getSmsCode("/user/getSmsCode.yz", "获取短信验证码"),
    forgetPass("/user/forgetPass.yz", "找回密码"),

    /**
     * Listing endpoints are split between /ad, /home and /goods, so a constant's name does not
     * tell its module. For example, getHGoodsList resolves to /home while getGoodsList resolves to
     * /goods.
     */
    getAdList("/ad/getAdList.yz", "获取广告列表"),
    getHomeList("/home/getHomeList.yz", "获取首页列表"),
    getGoodsList("/goods/getGoodsList.yz", "获取商品列表"),
    getHGoodsList("/home/getHGoodsList.yz", "获取分类商品列表（热卖好货）"),
    getPGoodsList("/goods/getPGoodsList.yz", "获取积分商品列表"),

    getRGoodsList("/goods/getRGoodsList.yz", "获取推荐商品列表"),
    getHotGoodsList("/home/getHotGoodsList.yz", "获取热卖好货列表"),
    getNewGoodsList("/home/getNewGoodsList.yz", "获取新品首发列表"),
    getBrandGoodsList("/home/getBrandGoodsList.yz", "获取国际大牌商品列表"),
    getSignList("/home/getSignList.yz", " 获取本月签到列表"),
    toSign("/home/toSign.yz", " 会员签到"),

    getHCouponList("/coupon/getHCouponList.yz", "领券中心"),
    getMyCoupons("/user/getMyCoupons.yz", "我的优惠劵"),
    /**
     * Constant names can differ from their paths: getCoupons resolves to /coupon/useCoupon.yz, and
     * getNewUserCoupon below resolves to /coupon/useNewUserCoupon.yz, so search by path rather
     * than by name.
     */
    getCoupons("/coupon/useCoupon.yz", "领取优惠劵"),
    getNewUserImageUrl("/home/getNewUserImageUrl.yz", "获取新人优惠券图片"),
    getNewUserCoupon("/coupon/useNewUserCoupon.yz", "领取新人优惠券"),

    getHotKeyList("/goods/getHotKeyList.yz", "获取热门关键字列表"),
    getFilterList("/goods/getFilterList.yz", "获取筛选列表"),

    /**
     * Wallet endpoints for balance, bill history, recharge, withdrawal and bank cards all live
     * under /wallet.
     */
    getBalance("/wallet/getBalance.yz", "获取当前余额"),
    getWalletInfo("/wallet/getWalletInfo.yz", "钱包首页"),
    getBillList("/wallet/getBillList.yz", "钱包首页"),
    submitRecharge("/wallet/submitRecharge.yz", "提交余额充值"),

    getCashInfo("/wallet/getCashInfo.yz", "获取提现信息"),
    submitCash("/wallet/submitCash.yz", "提交提现申请"),
    getBankList("/wallet/getBankList.yz", "获取支持银行列表"),
    getCardList("/wallet/getCardList.yz", "获取提现银行卡列表"),
    getCashList("/wallet/getCashList.yz", "获取提现记录"),

    toAddCard("/wallet/toAddCard.yz", "添加银行卡"),
    getCardInfo("/wallet/getCardInfo.yz", "获取提现银行卡"),

    getUserInfo("/user/getUserInfo.yz", "获取用户信息"),
    /**
     * setPayPwd and modifyPayPwd map to setPayPassword.yz and updatePayPassword.yz, which again
     * differ from their constant names.
     */
    setPayPwd("/user/setPayPassword.yz", "设置支付密码"),
    modifyPayPwd("/user/updatePayPassword.yz", "修改支付密码"),

    updatePass("/user/updatePass.yz", "修改密码"),
    updateMobile("/user/updateMobile.yz", "修改手机号码"),
    updateNickname("/user/updateNickname.yz", "修改昵称"),
    updateSex("/user/updateSex.yz", "修改性别"),

    logout("/user/logout.yz", "用户注销登录"),
    sendProposal("/user/sendProposal.yz", "意见反馈"),

    getAnchorList("/find/getAnchorList.yz", "获取主播作品列表"),

    /**
     * getRoomServiceSign points at /user/getUserSign.yz, not at a path containing its own name.
     */
    getRoomServiceSign("/user/getUserSign.yz", "获取roomservice服务签名"),

    getCosSign("/user/getCosSign.yz", "获取COS签名"),
    getVodSign("/user/getVodSign.yz", "获取点播签名"),
    uploadVideo("/find/uploadVideo.yz", "发布小视频"),
    uploadRoom("/find/uploadRoom.yz", "上传房间信息"),
    followUser("/find/followUser.yz", "关注主播"),

    getAnchorInfo("/find/getAnchorInfo.yz", "获取主播信息"),
    getCustomInfo("/find/getCustomInfo.yz", "获取赞/关注信息"),

    assistVideo("/find/assistVideo.yz", "赞/取消赞视频"),
    buyVideo("/find/buyVideo.yz", "购买视频"),
    getFavoriteList("/user/getFavoriteList.yz", "获取收藏商品列表"),
    getHistory("/goods/getHistory.yz", "查询商品浏览记录"),
    delHistory("/goods/delHistory.yz", "清空商品浏览记录"),
    toReview("/goods/toReview.yz", "商品评价"),
    toCart("/goods/toCart.yz", " 加入购物车"),
    getProfitList("/user/getProfitList.yz", "获取我的收益列表"),
    getStoreList("/user/getStoreList.yz", "获取门店列表"),
    getPointList("/user/getPointList.yz", "获取我的积分列表"),
    getBalanceList("/user/getBalanceList.yz", "获取我的余额列表"),
    applyLive("/user/applyLive.yz", "申请直播"),
    getHtml("/system/getHtml.yz", "静态页面"),
    uploadImage("/system/uploadImage.yz", "上传图片(公共)"),
    uploadImages("/system/uploadImages.yz", "商品评价图片上传"),
    getPayments("/system/getPayments.yz", "获取支付方式"),
    checkUpdate("/system/checkUpdate.yz", "版本更新"),
    getMessageList("/system/getMessageList.yz", "获取消息列表"),
    saveFeedback("/system/saveFeedback.yz", "用户反馈"),
    getGiftList("/find/getGiftList.yz", "获取礼物列表"),
    getMyGiftList("/find/getMyGiftList.yz", "获取我的礼物列表"),
    buyGift("/find/buyGift.yz", "购买礼物"),
    giveGift("/find/giveGift.yz", "送礼物"),
    closeLive("/find/closeLive.yz", "停止直播"),
    checkLive("/user/checkLive.yz", "检查是否需要开启直播"),

    getHotInterviewList("/find/getHotInterviewList.yz", "获取热门访谈"),
    getInterviewList("/find/getInterviewList.yz", " 获取访谈内容列表"),
    getArticleList("/find/getArticleList.yz", " 获取资讯内容列表"),
    getVideoList("/find/getVideoList.yz", " 获取短视频内容列表"),
    getLiveList("/find/getLiveList.yz", " 获取直播内容列表"),

    /**
     * The address constants have the generic names toUpdate, toDelete and toAdd; only the
     * /receiver prefix ties them to addresses.
     */
    getReceiverList("/receiver/getReceiverList.yz", "获取收获地址"),
    toUpdate("/receiver/toUpdate.yz", "编辑收货地址"),
    toDelete("/receiver/toDelete.yz", "删除收货地址"),
    toAdd("/receiver/toAdd.yz", "添加收货地址"),
    getLogistics("/order/getLogistics.yz", "查看物流"),
    /**
     * toDeleteOrder, toDeleteCart and toDelete all end in toDelete.yz. Only the module segment
     * (/order, /cart or /receiver) tells them apart, so any path comparison must use the whole
     * string.
     */
    toDeleteOrder("/order/toDelete.yz", "删除订单"),
    toCancelOrder("/order/toCancel.yz", "取消订单"),
    toDeliveryOrder("/order/toDelivery.yz", "确认收货"),
    getDetailsOrder("/order/getDetails.yz", "我的订单详情"),
    orderPayOrder("/order/orderPay.yz", "订单继续付款"),
    getOrderList("/order/getOrderList.yz", "订单继续付款"),

    getReviewList("/goods/getReviewList.yz", "获取更多评论列表"),
    submitLogistics("/order/submitLogistics.yz", "提交物流信息"),
    getLogisticsList("/order/getLogisticsList.yz", "获取物流公司列表"),
    /**
     * orderReturns resolves to /order/twoOrderReturns.yz.
     */
    orderReturns("/order/twoOrderReturns.yz", "提交退款"),
    getReturnDetails("/order/getReturnDetails.yz", "获取退款详情"),
    cancelReturn("/order/cancelReturn.yz", "撤销退款"),
    getReasonList("/order/getReasonList.yz", "获取退款原因列表"),
    confirmByCart("/order/confirmByCart.yz", "确认下单(购物车)"),
    confirmByGoods("/order/confirmByGoods.yz", "确认下单(立即购买)"),
    getCartList("/cart/getCartList.yz", "获取购物车列表"),

    checkCartItem("/cart/checkCartItem.yz", "选择/取消选择购物车商品"),
    checkIdByJson("/cart/checkIdByJson.yz", "选择/取消选择购物车商品(安卓)"),
    toDeleteCart("/cart/toDelete.yz", "删除购物车商品"),
    updateQuantity("/cart/updateQuantity.yz", "编辑购物车商品数量"),
    /**
     * submitShopcart resolves to /cart/toOrder.yz, a cart-module path, even though it starts an
     * order.
     */
    submitShopcart("/cart/toOrder.yz", "结算购物车"),
    getQuantity("/cart/getQuantity.yz", "获取购物车商品数量"),
    getCategoryList("/goods/getCategoryList.yz", "获取全部分类列表"),

    getDetails("/goods/getDetails.yz", "获取商品详情"),
    getPDetails("/goods/getPDetails.yz", "获取积分商品详情"),
    toFav("/goods/toFav.yz", "收藏/取消收藏商品"),
    toBuy("/goods/toBuy.yz", "立即购买(确认订单)"),
    getPSInfo("/goods/getPSInfo.yz", "获取确认订单信息"),
    changePoint("/order/changePoint.yz", "兑换积分"),
    /**
     * The semicolon ends the constant list. A new endpoint must go before it, with a comma after
     * the entry that precedes it.
     */
    checkPayPassword("/user/checkPayPassword.yz", "验证支付密码");

    /**
     * Holds the relative endpoint path. Only the constructor assigns it, once per constant.
     */
    private String url;
    /**
     * Holds the description text. Some values keep a leading space, and getMessage returns them
     * unchanged.
     */
    private String message;

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances.
     */
    ApiHttpEnum(String url, String message) {
        this.url = url;
        this.message = message;
    }

    /**
     * Returns the stored relative path, for example "/user/login.yz" for login.
     */
    public String getUrl() {
        return url;
    }


    /**
     * Returns the description as stored, for example "用户登录" for login.
     */
    public String getMessage() {
        return message;
    }
}
