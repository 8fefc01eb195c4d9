/*
 * Declares the app's HTTP API as a Retrofit service interface, where each abstract method maps one
 * server path, relative to the base URL set when Retrofit is built, to a POST request. Retrofit
 * generates the implementation at runtime, so the annotations alone decide how arguments travel:
 * @Field values go into a form-encoded body, @Header("token") values go into a header named token,
 * and @Part values go into a multipart body. Every method returns an RxJava Observable, so nothing
 * is sent until a caller subscribes, and the response body is converted into the bean type named
 * in the Observable. Methods that need the login token take it as an argument on every call, and
 * nothing in the interface stores it between calls.
 */
package com.belrivel.kemai.base;

import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.GuessResult;
import com.belrivel.kemai.bean.MysteryAreaResult;
import com.belrivel.kemai.bean.MysteryCheckResult;
import com.belrivel.kemai.bean.MysteryDiscountResult;
import com.belrivel.kemai.bean.MysteryGoodsResult;
import com.belrivel.kemai.bean.SafeInfoResult;
import com.belrivel.kemai.bean.SearchResult;
import com.belrivel.kemai.bean.SupportResult;
import com.belrivel.kemai.bean.UploadResult;
import com.belrivel.kemai.bean.WalletResult;
import com.belrivel.kemai.bean.explore.ExploreDetailResult;
import com.belrivel.kemai.bean.explore.ExploreListResult;
import com.belrivel.kemai.bean.goods.AddressAddResult;
import com.belrivel.kemai.bean.goods.AddressDataResult;
import com.belrivel.kemai.bean.goods.GoodsDataResult;
import com.belrivel.kemai.bean.goods.GoodsPriceBean;
import com.belrivel.kemai.bean.goods.MallDataResult;
import com.belrivel.kemai.bean.goods.ReviewResult;
import com.belrivel.kemai.bean.goods.cart.CartResult;
import com.belrivel.kemai.bean.home.HomeDataResult;
import com.belrivel.kemai.bean.home.InvoiceInfoResult;
import com.belrivel.kemai.bean.home.LotteryResult;
import com.belrivel.kemai.bean.home.PuzzleResult;
import com.belrivel.kemai.bean.home.SaveInvoiceResult;
import com.belrivel.kemai.bean.home.SignInfoResult;
import com.belrivel.kemai.bean.home.SoundResult;
import com.belrivel.kemai.bean.home.StoreDetailResult;
import com.belrivel.kemai.bean.home.StoreListResult;
import com.belrivel.kemai.bean.home.event.EventDetailResult;
import com.belrivel.kemai.bean.home.event.EventListResult;
import com.belrivel.kemai.bean.home.event.EventSignResult;
import com.belrivel.kemai.bean.home.favorite.FavoriteResult;
import com.belrivel.kemai.bean.home.func.MExclusiveResult;
import com.belrivel.kemai.bean.home.func.NExclusiveResult;
import com.belrivel.kemai.bean.home.lottery.LotteryDetailResult;
import com.belrivel.kemai.bean.home.lottery.LotteryPrizeResult;
import com.belrivel.kemai.bean.home.lottery.LotteryRecordResult;
import com.belrivel.kemai.bean.mall.MallFilterResult;
import com.belrivel.kemai.bean.mall.MallListResult;
import com.belrivel.kemai.bean.member.BillsResult;
import com.belrivel.kemai.bean.member.MemberBenefitResult;
import com.belrivel.kemai.bean.member.MilestoneListResult;
import com.belrivel.kemai.bean.mine.BindResult;
import com.belrivel.kemai.bean.mine.BindWechatResult;
import com.belrivel.kemai.bean.mine.CompanyResult;
import com.belrivel.kemai.bean.mine.CouponResult;
import com.belrivel.kemai.bean.mine.FavoriteListResult;
import com.belrivel.kemai.bean.mine.FeedbackReasonResult;
import com.belrivel.kemai.bean.mine.InterestResult;
import com.belrivel.kemai.bean.mine.MemberResult;
import com.belrivel.kemai.bean.mine.MessageResult;
import com.belrivel.kemai.bean.mine.PersonalResult;
import com.belrivel.kemai.bean.mine.SMSResult;
import com.belrivel.kemai.bean.mine.TicketResult;
import com.belrivel.kemai.bean.mine.TrackListResult;
import com.belrivel.kemai.bean.mine.UserAvatarResult;
import com.belrivel.kemai.bean.mine.UserInfoResult;
import com.belrivel.kemai.bean.mine.UserResult;
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity;
import com.belrivel.kemai.bean.mine.order.AvailableCouponResult;
import com.belrivel.kemai.bean.mine.order.LogisticsResult;
import com.belrivel.kemai.bean.mine.order.MyOrderResult;
import com.belrivel.kemai.bean.mine.order.OrderDetailResult;
import com.belrivel.kemai.bean.mine.order.OrderResult;
import com.belrivel.kemai.bean.mine.order.OrderSubmitResult;
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity;
import com.belrivel.kemai.bean.mine.order.refund.RefundDetailResult;
import com.belrivel.kemai.bean.mine.order.refund.RefundInitiateResult;
import com.belrivel.kemai.bean.mine.order.refund.RefundResult;
import com.belrivel.kemai.widget.address.AddressResult;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 接口清单
 */
public interface ApiManifest {

    /**
     * 登录接口
     */
    @FormUrlEncoded
    @POST("login/sms")
    Observable<UserInfoResult> loginBySMS(@Field("phone") String phone, @Field("code") String code, @Field("dev_type") String devType, @Field("reg_id") String regId);

    /**
     * This sends the same form fields as loginBySMS, except that password takes the place of the
     * SMS code. The response parses into the same UserInfoResult, so callers can treat both login
     * paths alike.
     */
    @FormUrlEncoded
    @POST("login/index")
    Observable<UserInfoResult> loginByAccount(@Field("phone") String phone, @Field("password") String password, @Field("dev_type") String devType, @Field("reg_id") String regId);

    @POST("share/notify")
    Observable<BaseResult> markShareTimes(@Header("token") String token);

    @FormUrlEncoded
    @POST("applet_my/app_login")
    Observable<UserInfoResult> loginByWeChat(@Field("open_id") String openID, @Field("unionId") String unionID, @Field("nickname") String nickname, @Field("avatarUrl") String avatarUrl, @Field("dev_type") String devType, @Field("reg_id") String regId);

    /**
     * This sends the device type as dev_type, like the other login calls, even though the Java
     * parameter is named deviceType. Only the access token identifies the user here.
     */
    @FormUrlEncoded
    @POST("third_login/weiboLogin")
    Observable<UserInfoResult> loginBySina(@Field("access_token") String accessToken, @Field("dev_type") String deviceType, @Field("reg_id") String regId);

    /**
     * No token header is sent. A null unionID or weibo argument is dropped from the form body, so
     * the same call shape works when only one of those fields is set.
     */
    @FormUrlEncoded
    @POST("applet_my/info")
    Observable<BindResult> bindPhone(@Field("phone") String phoneNumber, @Field("code") String code, @Field("unionId") String unionID, @Field("weibo") String weibo);

    /**
     * Unlike the login calls, this request sends no reg_id field. It also adds member_id to the
     * phone, password and code.
     */
    @FormUrlEncoded
    @POST("register/tel")
    Observable<UserInfoResult> register(@Field("phone") String phone, @Field("password") String password, @Field("code") String code, @Field("member_id") String memberID, @Field("dev_type") String deviceType);

    /**
     * No token is sent here. The account is identified only by phone and code in the form body.
     */
    @FormUrlEncoded
    @POST("setting/forget_password")
    Observable<BaseResult> forgetPassword(@Field("phone") String phoneNumber, @Field("code") String code, @Field("password") String password);

    /**
     * This sends only the token header with an empty body, to applet_my/delReg.
     */
    @POST("applet_my/delReg")
    Observable<BaseResult> logout(@Header("token") String token);

    /**
     * 用户接口
     */
    @POST("my/index")
    Observable<UserResult> refreshUserInfo(@Header("token") String token);

    /**
     * This posts to my/info, which is a different path from refreshUserInfo's my/index. It parses
     * into PersonalResult rather than UserResult.
     */
    @POST("my/info")
    Observable<PersonalResult> pullUserInfo(@Header("token") String token);

    @Multipart
    @POST("my/avatar")
    Observable<UserAvatarResult> modifyAvatar(@Header("token") String token, @Part MultipartBody.Part img);

    /**
     * The five profile values travel as plain strings in one form body. Any argument passed as
     * null is left out of the body instead of being sent empty.
     */
    @FormUrlEncoded
    @POST("my/other")
    Observable<BaseResult> modifyUserInfo(@Header("token") String token, @Field("nickname") String nickname, @Field("city") String city,
                                          @Field("sex") String sex, @Field("email") String email, @Field("birthday") String birthday);

    /**
     * No token header is sent. Images go as a single string in the file field rather than as
     * multipart data.
     */
    @FormUrlEncoded
    @POST("setting/feedback")
    Observable<BaseResult> submitFeedback(@Field("feedback_classify_id") String feedbackClassify, @Field("content") String content, @Field("file") String imgURLs);

    /**
     * This takes no arguments, so the request has neither a token header nor body fields.
     */
    @POST("setting/feedback_classify")
    Observable<FeedbackReasonResult> getFeedbackReason();

    /**
     * The request carries only the token header and an empty body.
     */
    @POST("setting/safety")
    Observable<SafeInfoResult> querySafeInfo(@Header("token") String token);

    /**
     * This sets the login password. The payment password uses the separate set_pay_password path
     * and pay_password field below.
     */
    @FormUrlEncoded
    @POST("setting/set_password")
    Observable<BaseResult> setPassword(@Header("token") String token, @Field("password") String password);

    /**
     * The request is identified by the token header and sends the new payment code under
     * pay_password.
     */
    @FormUrlEncoded
    @POST("setting/set_pay_password")
    Observable<BaseResult> setPaymentCode(@Header("token") String token, @Field("pay_password") String paymentCode);

    /**
     * No token is sent here. Only the phone and the new pay_password go in the body, unlike
     * setPaymentCode, which needs a token.
     */
    @FormUrlEncoded
    @POST("setting/forget_pay_password")
    Observable<BaseResult> modifyPaymentCode(@Field("phone") String phone, @Field("pay_password") String paymentCode);

    /**
     * The new phone and its SMS code are sent together with the token of the current session.
     */
    @FormUrlEncoded
    @POST("setting/update_phone")
    Observable<BaseResult> changePhone(@Header("token") String token, @Field("phone") String phone, @Field("code") String code);

    /**
     * This takes no arguments and carries no token.
     */
    @POST("index/getInterest")
    Observable<InterestResult> getInterest();

    /**
     * All chosen interests go in one interest_id string, and the response is the same
     * InterestResult type that getInterest returns.
     */
    @FormUrlEncoded
    @POST("index/saveInterest")
    Observable<InterestResult> setInterest(@Header("token") String token, @Field("interest_id") String interestIDs);

    /**
     * 消息中心
     *
     * @param number 每页数量
     * @param page   第几页
     */
    @FormUrlEncoded
    @POST("message/index")
    Observable<MessageResult> getMessageCenter(@Header("token") String token, @Field("num") String number, @Field("page") String page);

    /**
     * if_bq is the only int parameter here. Retrofit converts it to text with its default string
     * conversion, so 1 is sent as "1".
     */
    @FormUrlEncoded
    @POST("signuser/user_sign")
    Observable<BaseResult> reissueOrSign(@Header("token") String token, @Field("sign_time") String date, @Field("if_bq") int type);

    /**
     * 拿到我的会员卡信息
     */
    @POST("rank/card")
    Observable<MemberResult> getMemberInfo(@Header("token") String token);

    /**
     * This is looked up by member_coupon_id alone, with no token header.
     */
    @FormUrlEncoded
    @POST("member_coupon/view")
    Observable<TicketResult> getTicketInfo(@Field("member_coupon_id") String couponID);

    /**
     * 兑换充值码
     *
     * @param code 充值码
     */
    @FormUrlEncoded
    @POST("member_coupon/getExchangecode")
    Observable<BaseResult> exchangeTicket(@Header("token") String token, @Field("code") String code);

    /**
     * 获首页信息接口
     *
     * @param page 页码
     * @param per  页面数
     */
    @FormUrlEncoded
    @POST("index/index")
    Observable<HomeDataResult> getHomeData(@Header("token") String token, @Field("page") String page, @Field("num") String per);

    /**
     * 商城数据
     */
    @POST("goods/home")
    Observable<MallDataResult> getMallData(@Header("token") String token);

    /**
     * 获取商品数据
     *
     * @param productID 商品券ID
     * @param buyType   购买类型  shopping_cart 加入购物车  payment 立即购买
     */
    @FormUrlEncoded
    @POST("goods/view")
    Observable<GoodsDataResult> getGoodsInfo(@Header("token") String token, @Field("goods_id") String productID, @Field("type") String buyType);

    /**
     * The quantity and the specification id (products_id) are sent as strings, so the caller
     * formats numbers before the call.
     */
    @FormUrlEncoded
    @POST("cart/create")
    Observable<BaseResult> addCart(@Header("token") String token, @Field("goods_id") String goodsId, @Field("number") String number, @Field("products_id") String productsId);

    /**
     * This is keyed only by goods_id plus the token. It is a different path from
     * goods/collect_goods, which favoriteGoods uses.
     */
    @FormUrlEncoded
    @POST("cart/collect")
    Observable<BaseResult> cartCollect(@Header("token") String token, @Field("goods_id") String goodsId);

    /**
     * This sends only the token header, and the cart comes back as a CartResult.
     */
    @POST("cart/index")
    Observable<CartResult> getCartList(@Header("token") String token);

    /**
     * This is identified by cart_id alone, with no token header; cartDelete below follows the same
     * pattern.
     */
    @FormUrlEncoded
    @POST("cart/updateNum")
    Observable<BaseResult> cartUpdate(@Field("cart_id") String cartId, @Field("number") String number);

    /**
     * Only cart_id is sent. The form value is one string, so removing several carts would need the
     * ids joined by the caller.
     */
    @FormUrlEncoded
    @POST("cart/delete")
    Observable<BaseResult> cartDelete(@Field("cart_id") String cartId);

    /**
     * This is one of three orderConfirm overloads, and Java picks among them by argument count.
     * Three Strings select this cart-based confirmation, six select the direct-purchase one below,
     * and two select the receipt confirmation on order/confirmCollect.
     */
    @FormUrlEncoded
    @POST("cart/confirm_order")
    Observable<OrderResult> orderConfirm(@Header("token") String token, @Field("cart_id") String cartID, @Field("member_address_id") String memberAddressId);

    /**
     * This is the six-String overload, used for buying without a cart. It sends price, number,
     * goods_id and products_id directly, and still returns an OrderResult like the cart version.
     */
    @FormUrlEncoded
    @POST("cart/common_confirm_order")
    Observable<OrderResult> orderConfirm(@Header("token") String token, @Field("price") String price, @Field("number") String number, @Field("goods_id") String goods_id, @Field("member_address_id") String memberAddressId, @Field("products_id") String productsId);

    /**
     * This takes 22 String parameters: the token header and 21 fields. All of them are Strings and
     * matched by position, so swapping two arguments at a call site still compiles and sends each
     * value under the wrong field name. A null argument is dropped from the body entirely.
     */
    @FormUrlEncoded
    @POST("order/confirm")
    Observable<OrderSubmitResult> orderSubmit(@Header("token") String token, @Field("member_id") String memberID, @Field("member_address_id") String memberAddressId,
                                              @Field("pay_channel") String payChannel, @Field("order_type") String orderType, @Field("id_set") String cartIds,
                                              @Field("member_packet_id") String memberPacketId, @Field("member_platform_coupon_id") String memberPlatformCouponId,
                                              @Field("origin_type") String type, @Field("pay_type") String payType,
                                              @Field("products_id") String productsId, //是 应该是是商品IDs 介入多规格 的ID;
                                              @Field("goods_attr") String goods_attr,     //是 应该是 商品规格ID;购买类型  1 会籍 2普通商品
                                              @Field("quantity") String quantity,      //普通商品购买数量
                                              @Field("distribution_type") String distributionType,//普通商品的配送方式
                                              @Field("take_id") String take_id,         //自提点 ID
                                              @Field("message") String message,     // 客户在线订单留言
                                              @Field("pay_price") String payPrice,      //客户实际支付金额
                                              @Field("pay_points") String pay_points,     //客户抵扣金额
                                              @Field("invoice_set") String invoice_set,   //invoice_set [发票信息]不想开传空
                                              @Field("goods_store_id") String goods_store_id, //店铺商品ID
                                              @Field("discount") String discount,       //折扣率 价格盲盒是6到9   神秘区域是1
                                              @Field("discount_price") String discount_price);  //折扣金额 价格盲盒是传 输入的金额   神秘区域是0

    /**
     * order_attach_id is the order key shared by this call and by the receipt, cancel, delete,
     * payment-info and logistics calls below.
     */
    @FormUrlEncoded
    @POST("order/orderDetails")
    Observable<OrderDetailResult> getOrderDetail(@Header("token") String token, @Field("order_attach_id") String order_attach_id);

    /**
     * 我的优惠券
     *
     * @param status 状态
     * @param page   页码
     */
    @FormUrlEncoded
    @POST("member_coupon/index")
    Observable<CouponResult> getCouponList(@Header("token") String token, @Field("status") String status, @Field("page") String page);

    /**
     * 地址接口
     *
     * @param parentID 父级ID
     */
    @FormUrlEncoded
    @POST("address/linkage")
    Observable<AddressResult> getAddressInfo(@Field("parent_id") String parentID);

    /**
     * Adding an address returns an AddressAddResult, while updateAddress returns only a
     * BaseResult. The is_default flag travels as a string.
     */
    @FormUrlEncoded
    @POST("address/create")
    Observable<AddressAddResult> addAddress(@Header("token") String token, @Field("name") String name, @Field("phone") String phone,
                                            @Field("province") String province, @Field("city") String city, @Field("area") String area,
                                            @Field("street") String street, @Field("address") String address, @Field("is_default") String isDefault);

    /**
     * 获取地址列表接口
     *
     * @param token   Token
     * @param pageNum 当前第几页
     */
    @FormUrlEncoded
    @POST("address/index")
    Observable<AddressDataResult> getAddressList(@Header("token") String token, @Field("page") String pageNum);

    /**
     * This takes the same fields as addAddress, with member_address_id first to pick the record to
     * change.
     */
    @FormUrlEncoded
    @POST("address/update")
    Observable<BaseResult> updateAddress(@Header("token") String token, @Field("member_address_id") String memberAddressId, @Field("name") String name,
                                         @Field("phone") String phone, @Field("province") String province, @Field("city") String city,
                                         @Field("area") String area, @Field("street") String street, @Field("address") String address,
                                         @Field("is_default") String isDefault);

    /**
     * No token header is sent. The address is named by member_address_id, and is_default is sent
     * with it.
     */
    @FormUrlEncoded
    @POST("address/destroy")
    Observable<BaseResult> deleteAddress(@Field("member_address_id") String memberAddressId, @Field("is_default") String isDefault);

    /**
     * The order price goes in the price field, and the coupons that come back depend on that
     * value.
     */
    @FormUrlEncoded
    @POST("member_coupon/orderCoupon")
    Observable<AvailableCouponResult> getAvailableCoupons(@Header("token") String token, @Field("price") String orderPrice);


    /**
     * Five fields go in the order shown. A null keyword or distributionType is omitted from the
     * body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("order/orderList")
    Observable<MyOrderResult> getOrderList(@Header("token") String token, @Field("distribution_type") String distributionType,
                                           @Field("keyword") String keyword, @Field("status") String status,
                                           @Field("num") String num, @Field("page") String page);

    /**
     * This is the two-String overload of orderConfirm. Despite sharing the name with the
     * order-confirmation calls, it posts to order/confirmCollect with an order_attach_id.
     */
    @FormUrlEncoded
    @POST("order/confirmCollect")
    Observable<BaseResult> orderConfirm(@Header("token") String token, @Field("order_attach_id") String orderNumber);

    /**
     * This has the same shape as orderDelete below; only the path differs.
     */
    @FormUrlEncoded
    @POST("order/cancel")
    Observable<BaseResult> orderCancel(@Header("token") String token, @Field("order_attach_id") String orderNumber);

    @FormUrlEncoded
    @POST("order/destroyOrder")
    Observable<BaseResult> orderDelete(@Header("token") String token, @Field("order_attach_id") String orderNumber);

    /**
     * This has the same fields as getWxPayInfo below: order_attach_id and total_price. The two
     * differ only in path and response type.
     */
    @FormUrlEncoded
    @POST("ali/alipay")
    Observable<AlipayInfoEntity> getAlipayInfo(@Header("token") String token, @Field("order_attach_id") String orderNumber, @Field("total_price") String orderPrice);

    /**
     * This returns a WxPayInfoEntity parsed from wx/wxTradePay, with the order id and amount sent
     * as strings.
     */
    @FormUrlEncoded
    @POST("wx/wxTradePay")
    Observable<WxPayInfoEntity> getWxPayInfo(@Header("token") String token, @Field("order_attach_id") String orderNumber, @Field("total_price") String orderPrice);

    /**
     * This takes no arguments and sends no token.
     */
    @POST("express/expressList")
    Observable<CompanyResult> getCompanyList();

    /**
     * The order here is referred to by out_trade_no, not by the order_attach_id the other order
     * calls use. The payment password travels in the form body.
     */
    @FormUrlEncoded
    @POST("balance/exec")
    Observable<BaseResult> balancePayment(@Header("token") String token, @Field("pay_password") String payPassword, @Field("out_trade_no") String outTradeNo, @Field("case_pay_type") String casePayType);

    /**
     * This sends only the token header, like the token-only calls that follow.
     */
    @POST("applet_my/ry_service")
    Observable<SupportResult> getSupportInfo(@Header("token") String token);

    /**
     * The request carries only the token header, and the result parses into LotteryResult.
     */
    @POST("lottery_activity/activity_goods_list")
    Observable<LotteryResult> getLotteryInfo(@Header("token") String token);

    /**
     * This is the first of four signuser calls that return Mystery result types. Three of them
     * send the token, while getMysteryArea sends nothing.
     */
    @POST("signuser/lucky_discount")
    Observable<MysteryCheckResult> checkMysteryState(@Header("token") String token);

    @POST("signuser/discount_list")
    Observable<MysteryGoodsResult> getMysteryGoods(@Header("token") String token);

    /**
     * This takes no arguments and sends no token.
     */
    @POST("signuser/discount_img")
    Observable<MysteryAreaResult> getMysteryArea();

    /**
     * Only the token is sent, so the server chooses the discount that comes back.
     */
    @POST("signuser/extract_discount")
    Observable<MysteryDiscountResult> getMysteryDiscount(@Header("token") String token);

    /**
     * The result type BindWechatResult carries the answer, and only the token header is sent.
     */
    @POST("applet_my/judge_binding_wechat")
    Observable<BindWechatResult> checkWechatIsBound(@Header("token") String token);

    /**
     * The request carries only the token header, with an empty body.
     */
    @POST("my/vip_list")
    Observable<MExclusiveResult> getMemberExclusive(@Header("token") String token);

    /**
     * The request carries only the token header, and the result parses into SignInfoResult.
     */
    @POST("signuser/sign_list")
    Observable<SignInfoResult> getSignInfo(@Header("token") String token);

    /**
     * This takes no arguments and carries no token.
     */
    @POST("my/natural_sound")
    Observable<SoundResult> getSoundTrack();

    /**
     * No token header is sent. A null wechatOpenId is left out of the body, so the same method
     * serves requests with or without that field.
     */
    @FormUrlEncoded
    @POST("sms/send")
    Observable<SMSResult> sendSMS(@Field("phone") String number, @Field("type") String type, @Field("wechat_open_id") String wechatOpenId);

    /**
     * The page size goes first as num, then page, and the Java parameter is named size.
     */
    @FormUrlEncoded
    @POST("my/newcomer")
    Observable<NExclusiveResult> getNewcomerExclusive(@Header("token") String token, @Field("num") String size, @Field("page") String page);

    /**
     * This posts to member_coupon/get with a coupon_id, which is a different key from the
     * member_coupon_id used by getTicketInfo.
     */
    @FormUrlEncoded
    @POST("member_coupon/get")
    Observable<BaseResult> redeemNewcomerTicker(@Header("token") String token, @Field("coupon_id") String couponID);

    /**
     * The request carries only the token header, and the result parses into MemberBenefitResult.
     */
    @POST("signuser/member_ship")
    Observable<MemberBenefitResult> getMemberBenefit(@Header("token") String token);

    /**
     * The request carries only the token header, and the result parses into MilestoneListResult.
     */
    @POST("my/achievement")
    Observable<MilestoneListResult> getMilestoneList(@Header("token") String token);

    /**
     * The body order is order_type, page, then num, while several other paged calls put num before
     * page.
     */
    @FormUrlEncoded
    @POST("order/billList")
    Observable<BillsResult> getBills(@Header("token") String token, @Field("order_type") String type, @Field("page") String page, @Field("num") String size);

    /**
     * This posts to goods/delete_favorite. It is separate from deleteFavoriteGoods on
     * goods/collect_goods_delete and unFavoriteGoods on goods/view_collect_goods_delete, each with
     * its own fields.
     */
    @FormUrlEncoded
    @POST("goods/delete_favorite")
    Observable<BaseResult> deleteFavorite(@Header("token") String token, @Field("goods_id") String productID);

    /**
     * The request carries only the token header, and the result parses into FavoriteResult.
     */
    @POST("goods/favorite_list")
    Observable<FavoriteResult> getFavoriteGoods(@Header("token") String token);

    /**
     * The whole review goes in the single goods_set field, so the caller serializes it into one
     * string first.
     */
    @FormUrlEncoded
    @POST("evaluate/report")
    Observable<BaseResult> postReview(@Header("token") String token, @Field("goods_set") String bodyContent);

    /**
     * No token header is sent. Paging fields come first, then goods_id and the paging, data and
     * type flags, and any null among them is omitted.
     */
    @FormUrlEncoded
    @POST("evaluate/index")
    Observable<ReviewResult> getReviews(@Field("num") String num, @Field("page") String page, @Field("goods_id") String goodsID, @Field("paging") String paging, @Field("data") String data, @Field("type") String type);

    /**
     * Refund records are paged with num and page, identified by the token.
     */
    @FormUrlEncoded
    @POST("order/orderAfterSaleList")
    Observable<RefundResult> getRefundList(@Header("token") String token, @Field("num") String size, @Field("page") String page);

    /**
     * No token header is sent. The refund is found by order_goods_id, the key shared by the refund
     * calls below.
     */
    @FormUrlEncoded
    @POST("order/refundDetails")
    Observable<RefundDetailResult> getRefundDetail(@Field("order_goods_id") String orderID);

    /**
     * This sends the same order_goods_id as getRefundDetail, plus the token.
     */
    @FormUrlEncoded
    @POST("order/revokeApply")
    Observable<BaseResult> revokeRefund(@Header("token") String token, @Field("order_goods_id") String orderID);

    /**
     * Despite its name, this posts to order/orderGoodsDetails and returns details for one
     * order_goods_id. The refund itself is filed by applyRefund.
     */
    @FormUrlEncoded
    @POST("order/orderGoodsDetails")
    Observable<RefundInitiateResult> initiateRefund(@Header("token") String token, @Field("order_goods_id") String orderID);

    /**
     * The amount and the image URLs are sent as strings. multiple_file carries every URL in one
     * value.
     */
    @FormUrlEncoded
    @POST("order/refundAndReturn")
    Observable<BaseResult> applyRefund(@Header("token") String token, @Field("order_goods_id") String orderID, @Field("type") String type,
                                       @Field("is_get_goods") String isGetGoods, @Field("refund_amount") String amount,
                                       @Field("reason") String reason, @Field("multiple_file") String fileURLs);

    /**
     * This is keyed by order_goods_refund_id, not order_goods_id. take_id carries the return
     * point, and the three express fields describe a courier return.
     */
    @FormUrlEncoded
    @POST("order/returnConfirmed")
    Observable<BaseResult> confirmRefund(@Header("token") String token, @Field("order_goods_refund_id") String orderGoodsId,
                                         @Field("return_type") String returnType, @Field("take_id") String returnPointID,
                                         @Field("express_name") String expressName, @Field("express_value") String expressCode,
                                         @Field("express_number") String expressNumber);

    /**
     * No token header is sent. The order is looked up by order_attach_id alone.
     */
    @FormUrlEncoded
    @POST("order/orderDetailsExpress")
    Observable<LogisticsResult> viewLogistics(@Field("order_attach_id") String number);

    /**
     * This sends both wechat_open_id and open_id, and dev_type as in the login calls.
     */
    @FormUrlEncoded
    @POST("applet_my/binding_wechat")
    Observable<BaseResult> bindWechat(@Header("token") String token, @Field("wechat_open_id") String wechatOpenId, @Field("open_id") String openId, @Field("dev_type") String deviceType);

    /**
     * Only the token header is sent; no field identifies which binding to remove.
     */
    @POST("applet_my/relieve_binding_wechat")
    Observable<BaseResult> unbindWechat(@Header("token") String token);

    /**
     * The Java names size and page map to num and page, and the keyword field is sent last.
     */
    @FormUrlEncoded
    @POST("goods/search_list")
    Observable<SearchResult> launchSearch(@Header("token") String token, @Field("num") String size, @Field("page") String page,
                                          @Field("keyword") String keyword);

    /**
     * This sends update_time, taken from the startTime argument, alongside activity_id.
     */
    @FormUrlEncoded
    @POST("lottery_activity/draw")
    Observable<LotteryPrizeResult> startLottery(@Header("token") String token, @Field("activity_id") String activityID, @Field("update_time") String startTime);

    /**
     * The body order is status, page, then num.
     */
    @FormUrlEncoded
    @POST("lottery_activity/order_list")
    Observable<LotteryRecordResult> checkPrizeList(@Header("token") String token, @Field("status") String status, @Field("page") String page, @Field("num") String size);

    /**
     * Prize orders are keyed by order_id here, but fillPrizeAddress below uses activity_order_id.
     */
    @FormUrlEncoded
    @POST("lottery_activity/order_info")
    Observable<LotteryDetailResult> getPrizeDetail(@Header("token") String token, @Field("order_id") String orderID);

    /**
     * This sends the same order_id key as getPrizeDetail, plus the token.
     */
    @FormUrlEncoded
    @POST("lottery_activity/confirm_take")
    Observable<BaseResult> confirmPrizeOrder(@Header("token") String token, @Field("order_id") String orderID);

    /**
     * This links a prize order to a saved address through member_address_id, the same key the
     * address calls use.
     */
    @FormUrlEncoded
    @POST("lottery_activity/set_addres")
    Observable<BaseResult> fillPrizeAddress(@Header("token") String token, @Field("activity_order_id") String orderID, @Field("member_address_id") String addressID);

    /**
     * The rise field holds the argument named invoiceType here, while saveInvoice sends titleType
     * under that same rise field name.
     */
    @FormUrlEncoded
    @POST("invoice_explain/getInvoice")
    Observable<InvoiceInfoResult> checkInvoice(@Header("token") String token, @Field("rise") String invoiceType);

    /**
     * This takes eleven form fields, all passed as positional Strings, so their order at call
     * sites must follow this list. For example, the account field is filled from the parameter
     * named id.
     */
    @FormUrlEncoded
    @POST("invoice_explain/saveInvoice")
    Observable<SaveInvoiceResult> saveInvoice(@Header("token") String token, @Field("invoice_type") String invoiceType, @Field("rise") String titleType,
                                              @Field("rise_name") String title, @Field("detail_type") String detailType, @Field("is_default") String isDefault,
                                              @Field("phone") String phone, @Field("person_mail") String personEmail, @Field("taxer_number") String taxID,
                                              @Field("bank") String bank, @Field("account") String id);

    /**
     * This takes no arguments and carries no token.
     */
    @POST("goods/origin_brand")
    Observable<MallFilterResult> getMallFilter();

    /**
     * type is a named RequestBody part, while file is an unnamed MultipartBody.Part whose own
     * headers carry its name. No token header is sent.
     */
    @Multipart
    @POST("image/app_upload")
    Observable<UploadResult> uploadPicture(@Part("type") RequestBody type, @Part MultipartBody.Part file);

    /**
     * This takes a single unnamed part, so the caller's MultipartBody.Part sets the form name for
     * the video.
     */
    @Multipart
    @POST("image/upload_video")
    Observable<UploadResult> uploadVideo(@Part MultipartBody.Part video);

    /**
     * This takes twelve form fields. Any filter passed as null is left out of the body, which lets
     * one call cover browsing by category, brand, origin or keyword.
     */
    @FormUrlEncoded
    @POST("goods/index")
    Observable<MallListResult> getMallList(@Header("token") String token, @Field("parent_id") String categoryID, @Field("parameter") String searchKey,
                                           @Field("rank") String rankType, @Field("is_popularity") String isHot, @Field("is_preference") String isRecommend,
                                           @Field("is_discover") String isDiscover, @Field("brand_id") String brandId,
                                           @Field("goods_classify_id") String goodsClassifyId, @Field("goods_origin_id") String goodsOriginId,
                                           @Field("num") String size, @Field("page") String page);

    /**
     * This posts to goods/collect_goods, the endpoint that unFavoriteGoods and deleteFavoriteGoods
     * undo by different keys.
     */
    @FormUrlEncoded
    @POST("goods/collect_goods")
    Observable<BaseResult> favoriteGoods(@Header("token") String token, @Field("goods_id") String productID);

    /**
     * No token header is sent. Only num and page go in the body.
     */
    @FormUrlEncoded
    @POST("goods/good_recommend")
    Observable<GuessResult> getGuessList(@Field("num") String size, @Field("page") String page);

    /**
     * The target price is sent as goods_price.
     */
    @FormUrlEncoded
    @POST("goods/depreciate_goods")
    Observable<BaseResult> subscribeNotice(@Header("token") String token, @Field("goods_id") String productID, @Field("goods_price") String notifyPrice);

    /**
     * The body order is page, then num.
     */
    @FormUrlEncoded
    @POST("goods/collect_goods_list")
    Observable<FavoriteListResult> getFavoriteList(@Header("token") String token, @Field("page") String page, @Field("num") String size);

    /**
     * This sends both collect_goods_id and goods_id, unlike unFavoriteGoods, which sends only
     * goods_id.
     */
    @FormUrlEncoded
    @POST("goods/collect_goods_delete")
    Observable<BaseResult> deleteFavoriteGoods(@Header("token") String token, @Field("collect_goods_id") String collectGoodsID, @Field("goods_id") String goodsID);

    /**
     * The search text goes as keyword before the paging fields.
     */
    @FormUrlEncoded
    @POST("record_goods/index")
    Observable<TrackListResult> getTrackList(@Header("token") String token, @Field("keyword") String searchKey, @Field("page") String page, @Field("num") String size);

    /**
     * The goods_attr specification string and goods_id are sent together, and the reply parses
     * into GoodsPriceBean rather than a Result type.
     */
    @FormUrlEncoded
    @POST("goods/attr_find")
    Observable<GoodsPriceBean> getGoodsPrice(@Header("token") String token, @Field("goods_attr") String goodsAttr, @Field("goods_id") String productID);

    /**
     * Only goods_id is sent, on a different path from deleteFavoriteGoods.
     */
    @FormUrlEncoded
    @POST("goods/view_collect_goods_delete")
    Observable<BaseResult> unFavoriteGoods(@Header("token") String token, @Field("goods_id") String productID);

    /**
     * The withdrawal method goes as way. The phone or account goes in phone_zfb, and the real name
     * goes in realname.
     */
    @FormUrlEncoded
    @POST("consumption/to_apply")
    Observable<BaseResult> applyWithdraw(@Header("token") String token, @Field("price") String amount, @Field("way") String type,
                                         @Field("phone_zfb") String phone, @Field("realname") String name);

    /**
     * The body order is num, then page.
     */
    @FormUrlEncoded
    @POST("recharge/balance_record")
    Observable<WalletResult> getWalletRecord(@Header("token") String token, @Field("num") String size, @Field("page") String page);

    /**
     * The invite code is sent in the invite field with the token.
     */
    @FormUrlEncoded
    @POST("my/invite")
    Observable<BaseResult> invitationCode(@Header("token") String token, @Field("invite") String invite);

    /**
     * 活动相关
     */
    @FormUrlEncoded
    @POST("activity/getDetail")
    Observable<EventDetailResult> getEventDetail(@Header("token") String token, @Field("activity_id") String activityID);

    /**
     * No token header is sent. The body order is keyword, page, then num.
     */
    @FormUrlEncoded
    @POST("activity/getList")
    Observable<EventListResult> checkEventList(@Field("keyword") String keyWord, @Field("page") String page, @Field("num") String number);

    /**
     * This sends only activity_id and the token, and the result is an EventSignResult.
     */
    @FormUrlEncoded
    @POST("activity/join_activity")
    Observable<EventSignResult> signUpEvent(@Header("token") String token, @Field("activity_id") String activityID);

    /**
     * 店铺相关
     */
    @FormUrlEncoded
    @POST("shop/getList")
    Observable<StoreListResult> getStoreList(@Header("token") String token, @Field("shop_type_id") String type, @Field("shop_tag_id") String category,
                                             @Field("desc") String keyWord, @Field("sort") String sort, @Field("page") String page, @Field("num") String size);

    /**
     * The store is found by shop_id, the key shared with the two store favorite calls below.
     */
    @FormUrlEncoded
    @POST("shop/getDetail")
    Observable<StoreDetailResult> getStoreDetail(@Header("token") String token, @Field("shop_id") String storeId);

    /**
     * This sends the same shop_id and token as unFavoriteStore, but to shop/collect.
     */
    @FormUrlEncoded
    @POST("shop/collect")
    Observable<BaseResult> favoriteStore(@Header("token") String token, @Field("shop_id") String storeId);

    /**
     * This undoes favoriteStore through the shop/collect_delete path, using the same shop_id.
     */
    @FormUrlEncoded
    @POST("shop/collect_delete")
    Observable<BaseResult> unFavoriteStore(@Header("token") String token, @Field("shop_id") String storeId);

    /**
     * 探索相关
     */
    @FormUrlEncoded
    @POST("explore/getList")
    Observable<ExploreListResult> getExploreList(@Header("token") String token, @Field("explore_tag_id") String exploreId, @Field("page") String page, @Field("num") String size);

    /**
     * The detail call takes page and num along with explore_id, so one request returns a page of
     * the detail's entries.
     */
    @FormUrlEncoded
    @POST("explore/getDetail")
    Observable<ExploreDetailResult> getExploreDetail(@Header("token") String token, @Field("explore_id") String exploreId,
                                                     @Field("page") String page, @Field("num") String size);

    /**
     * This uses the same explore_id key as unCollectExplore, on the explore/collect path.
     */
    @FormUrlEncoded
    @POST("explore/collect")
    Observable<BaseResult> collectExplore(@Header("token") String token, @Field("explore_id") String exploreId);

    @FormUrlEncoded
    @POST("explore/collect_delete")
    Observable<BaseResult> unCollectExplore(@Header("token") String token, @Field("explore_id") String exploreId);

    /**
     * The request carries only the token header, and the result parses into PuzzleResult.
     */
    @POST("pintutask/index")
    Observable<PuzzleResult> getPuzzleInfo(@Header("token") String token);

}
