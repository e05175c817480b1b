/*
 * Declares the mall's HTTP API as a Retrofit interface; RequestUtil turns it into a proxy whose
 * methods each return an unexecuted Call, and every response type is a BaseResponse, so an
 * AbsCallBack subclass fits any of them. Relative paths resolve against the base URL chosen in
 * RequestUtil. Calls made for a signed-in user take the token as the XX-Token header and add a
 * fixed XX-Device-Type header; catalogue, area, login and registration calls send neither. String
 * query or field arguments passed as null are left out of the request, while int arguments are
 * always sent.
 */
package com.talriza.dabenzgm.http;

import com.talriza.dabenzgm.entity.AddressInfo;
import com.talriza.dabenzgm.entity.CateInfo;
import com.talriza.dabenzgm.entity.OrderInfo;
import com.talriza.dabenzgm.entity.UserInfo;
import com.talriza.dabenzgm.http.response.AddsResponse;
import com.talriza.dabenzgm.http.response.AfterSaleListResponse;
import com.talriza.dabenzgm.http.response.AfterSaleRecordResponse;
import com.talriza.dabenzgm.http.response.BaseData;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.CartResponse;
import com.talriza.dabenzgm.http.response.CommodityDetailsResponse;
import com.talriza.dabenzgm.http.response.CommodityListResponse;
import com.talriza.dabenzgm.http.response.IndexData;
import com.talriza.dabenzgm.http.response.LoginData;
import com.talriza.dabenzgm.http.response.MemberResponse;
import com.talriza.dabenzgm.http.response.MessageResponse;
import com.talriza.dabenzgm.http.response.OrderListResponse;
import com.talriza.dabenzgm.http.response.PointListResponse;
import com.talriza.dabenzgm.http.response.PreFectureInfo;
import com.talriza.dabenzgm.http.response.SecondCateInfo;
import com.talriza.dabenzgm.http.response.TeamResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface RetrofitService {
    /**
     * Host for every relative path below, used by RequestUtil by default. The four page addresses
     * after it are complete absolute strings, so the base URL override in RequestUtil does not
     * change them.
     */
    String BASE_URL = "https://www.mall.example";
    String ABOUT_RUL = "https://www.mall.example/api/about";
    String HELP_RUL = "https://www.mall.example/api/help";
    String KEFU_RUL = "https://www.mall.example/api/kefu";
    String INVITE_URL = "https://www.mall.example/api/user/invite";

    @GET("api/index")
    Call<BaseResponse<IndexData>> index ();

    /**
     * getFirstCate and getSecondCate hit the same path; only the presence of parent_id differs,
     * and Gson binds the returned list to a different element type for each. The lists method
     * after them sends keyword, sort and sort_type only when non-null, while page and cate_id
     * always go out, so a cate_id of 0 is sent as cate_id=0.
     */
    @GET("api/shop/cate")
    Call<BaseResponse<List<CateInfo>>> getFirstCate ();

    @GET("api/shop/cate")
    Call<BaseResponse<List<SecondCateInfo>>> getSecondCate (@Query("parent_id") int parentId);

    /**
     * @param page 当前页
     * @param cateId 分类id
     * @param keyword 搜索关键字
     * @param sort sortType 排序字段，price、sales 排序方式 desc asc
     */
    @GET("api/shop/lists")
    Call<BaseResponse<CommodityListResponse>> lists (@Query("page") int page,@Query("cate_id") int cateId,
                                                     @Query("keyword") String keyword,@Query("sort") String sort,
                                                     @Query("sort_type") String sortType);

    /**
     * The goods id travels as a query value, so id 15 requests api/shop/detail?id=15.
     */
    @GET("api/shop/detail")
    Call<BaseResponse<CommodityDetailsResponse>> goodsDetail (@Query("id") int id);

    @FormUrlEncoded
    @POST("api/shop/cart/add")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> addToCar (@Header("XX-Token") String token, @Field("goods_id") int goods_id, @Field("goods_num") int goods_num,@Field("spec_key") String spec_key);

    /**
     * 创建订单 立即购买
     * @param spec_key 规格 无规格则为空
     */
    @FormUrlEncoded
    @POST("api/shop/cart/addToOrder")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> addToOrder (@Header("XX-Token") String token, @Field("goods_id") int goods_id, @Field("goods_num") int goods_num,
                                   @Field("spec_key") String spec_key,@Field("user_address") int user_address);

    /**
     * 立即购买
     */
    @FormUrlEncoded
    @POST("api/shop/cart/addToOrder")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<OrderInfo>> buyNow (@Header("XX-Token") String token, @Field("goods_id") int goods_id, @Field("goods_num") int goods_num,
                                          @Field("spec_key") String spec_key,@Field("user_address") int user_address);
    /**
     * 登录
     * @param username 账号
     * @param password 密码
     * @param device_type 设备 android ios
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Call<BaseResponse<LoginData>> login (@Field("username") String username,@Field("password") String password,@Field("device_type") String device_type);

    /**
     * Logout is a GET carrying only the token and device headers. The login method above sends
     * device_type as a form field instead of a header, and login, register, getVerifCode and
     * forget carry no token header at all.
     */
    @GET("api/user/logout")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> logout (@Header("XX-Token") String token);

    /**
     * 注册
     * @param username 手机号
     * @param password 密码
     * @param invite 邀请码
     * @param verification_code 验证码
     */
    @FormUrlEncoded
    @POST("api/user/register")
    Call<BaseResponse<BaseData>> register (@Field("username") String username, @Field("password") String password, @Field("invite") String invite,
                                          @Field("verification_code") String verification_code);

    /**
     * 获取验证码
     * @param username 手机号
     */
    @FormUrlEncoded
    @POST("api/user/code")
    Call<BaseResponse<BaseData>> getVerifCode(@Field("username") String username);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/user/forget")
    Call<BaseResponse<BaseData>> forget (@Field("username") String username,@Field("password") String password,@Field("verification_code") String verification_code);

    /**
     * Address list is paged; page is an int and so is sent on every request.
     */
    @GET("api/user/address")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<AddsResponse>> getAddress (@Header("XX-Token") String token,@Query("page") int page);

    /**
     * Reads a single AddressInfo. setDefaultAdds below uses this same path but as a form POST with
     * an address id, so the HTTP method alone separates reading the default from changing it.
     */
    @GET("api/user/address/default")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<AddressInfo>> getDefaultAdds (@Header("XX-Token") String token);

    /**
     *  新建地址
     * @param consignee  用户姓名
     * @param mobile 用户电话
     * @param address 详细地址
     * @param district 所选择的地区id
     */
    @FormUrlEncoded
    @POST("api/user/address/add")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> newAddress (@Header("XX-Token") String token,@Field("consignee") String consignee,
                                   @Field("mobile") String mobile,@Field("address") String address,@Field("district") int district);

    /**
     * Area list needs no token. Around it, newAddress and editAddress post the same four fields,
     * and editAddress adds the id of the address being changed.
     */
    @GET("api/areas")
    Call<BaseResponse<List<PreFectureInfo>>> getPrefecture ();
    /**
     * 修改收货地址
     * @param id 收货地址id
     * @param consignee 用户名
     * @param mobile 电话
     * @param address 详细地址
     * @param district 地区id
     */
    @FormUrlEncoded
    @POST("api/user/address/edit")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> editAddress (@Header("XX-Token") String token,@Field("id") int id,@Field("consignee") String consignee,
                                    @Field("mobile") String mobile,@Field("address") String address,@Field("district") int district);
    /**
     * 删除收货地址
     * @param id 收货地址id
     */
    @FormUrlEncoded
    @POST("api/user/address/del")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> delAddress (@Header("XX-Token") String token,@Field("id") int id);

    @FormUrlEncoded
    @POST("api/user/address/default")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> setDefaultAdds (@Header("XX-Token") String token,@Field("id") int id);

    /**
     * Profile read. The four methods after it all post to api/user/setting, each sending one
     * changed value, and each reply is parsed as UserInfo. setUserFace is multipart, so the caller
     * builds the MultipartBody.Part with its own form-data name and file body; the other three are
     * form-encoded. Because sex is an int it is always present in its request.
     */
    @GET("api/user/info")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<UserInfo>> userInfo (@Header("XX-Token") String token);

    /**
     * 更改用户头像
     */
    @Multipart
    @POST("api/user/setting")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<UserInfo>> setUserFace (@Header("XX-Token") String token, @Part MultipartBody.Part file);

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("api/user/setting")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<UserInfo>> setNickName (@Header("XX-Token") String token, @Field("user_nickname") String user_nickname);
    /**
     * 修改性别
     * @param sex 性别 1为男 0为女
     */
    @FormUrlEncoded
    @POST("api/user/setting")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<UserInfo>> setUserInfo (@Header("XX-Token") String token, @Field("sex") int sex);

    /**
     * 修改生日
     * @param birthday 生日 1990-01-01格式
     */
    @FormUrlEncoded
    @POST("api/user/setting")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<UserInfo>> setUserBirthday (@Header("XX-Token") String token, @Field("birthday") String birthday);

    /**
     * GET on the withdraw path returning a map of named counts. Gson reads each value as Integer,
     * so a fractional number in the reply fails conversion and surfaces through onFailure.
     * pointCashIn below posts to withdraw/apply with score and to_type as ints and the account
     * details as text.
     */
    @GET("api/user/withdraw")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<Map<String,Integer>>> scoreCount (@Header("XX-Token") String token);

    /**
     * @param page 当前页
     */
    @GET("api/user/score")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<PointListResponse>> scoreList (@Header("XX-Token") String token,@Query("page") int page);

    /**
     * 积分兑现
     * @param score 提现积分
     * @param card_no 银行卡/支付宝/微信账号
     * @param name 用户名
     * @param to_type 提现类型 1银行 2微信 3支付宝
     */
    @FormUrlEncoded
    @POST("api/user/withdraw/apply")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> pointCashIn (@Header("XX-Token") String token,@Field("score") int score,@Field("card_no") String card_no,
                                    @Field("name") String name,@Field("to_type") int to_type);

    /**
     * 团队列表
     * @param page 当前页
     */
    @GET("api/user/team/lists")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<TeamResponse>> teams (@Header("XX-Token") String token,@Query("page") int page);

    /**
     * 团队会员
     * @param id 用户id
     * @param page 当前页
     */
    @GET("api/user/team/member")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<MemberResponse>> member (@Header("XX-Token") String token,@Query("id") int id,@Query("page") int page);

    /**
     * Paged message list. teams and member above are paged the same way, and member also takes the
     * id of the user whose members are listed.
     */
    @GET("api/user/message")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<MessageResponse>> message (@Header("XX-Token") String token,@Query("page") int page);

    /**
     * Whole cart in one call, without paging. The methods after it address cart rows by cart id:
     * cartNumChange sets one row's quantity, and CartDel takes its ids as one comma-joined string,
     * e.g. rows 3 and 7 go as 3,7. commitShoppingCar also needs the delivery address id and types
     * its reply as OrderInfo. payOrder pays by order_sn; its payload is a Map<String,Object>, so
     * Gson turns JSON numbers into Double and nested objects into maps, and 100 arrives as 100.0.
     */
    @GET("api/shop/cart")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<CartResponse>> myCart (@Header("XX-Token") String token);

    /**
     * 更改购物车中的商品数量
     * @param id 购物车id
     * @param goods_num 商品数量
     */
    @FormUrlEncoded
    @POST("api/shop/cart/change")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> cartNumChange (@Header("XX-Token") String token,@Field("id") int id,
                                      @Field("goods_num") int goods_num);

    /**
     * 删除商品
     * @param ids 购物车id 1,2
     */
    @FormUrlEncoded
    @POST("api/shop/cart/del")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> CartDel (@Header("XX-Token") String token,@Field("ids") String ids);

    /**
     * 购物车创建订单
     */
    @FormUrlEncoded
    @POST("api/shop/cart/addByCart")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<OrderInfo>> commitShoppingCar (@Header("XX-Token") String token,@Field("ids") String ids,
                                               @Field("user_address") int user_address);

    /**
     * 订单支付
     * @param type 支付方式 微信wechat 支付宝alipay 积分pos
     * @param order_sn 订单编号
     */
    @FormUrlEncoded
    @POST("api/order/pay")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<Map<String,Object>>> payOrder (@Header("XX-Token") String token,@Field("type") String type, @Field("order_sn") String order_sn);

    /**
     * The four order lists share OrderListResponse and differ only in path: all, unpaid,
     * undelivery and unreceipt. Each takes the page number as its only query value.
     */
    @GET("api/order/all")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<OrderListResponse>> getAllOrder (@Header("XX-Token") String token,@Query("page") int page);

    @GET("api/order/unpaid")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<OrderListResponse>> getUnpaidOrder (@Header("XX-Token") String token,@Query("page") int page);

    @GET("api/order/undelivery")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<OrderListResponse>> getUndeliveryOrder (@Header("XX-Token") String token,@Query("page") int page);
    @GET("api/order/unreceipt")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<OrderListResponse>> getUnreceiptOrder (@Header("XX-Token") String token,@Query("page") int page);

    /**
     * The after-sale list and record are paged separately with their own response types. apply,
     * below them, posts the order goods id and an int type together with contact text fields.
     */
    @GET("api/service/lists")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<AfterSaleListResponse>> afterSaleList(@Header("XX-Token") String token,@Query("page") int page);
    @GET("api/service/record")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse<AfterSaleRecordResponse>> afterSaleRecord (@Header("XX-Token") String token,@Query("page") int page);

    /**
     * 申请售后
     * @param order_goods_id 订单商品id
     * @param type 售后类型
     * @param problem 原因
     * @param name 用户名字
     * @param phone 电话
     */
    @FormUrlEncoded
    @POST("api/service/apply")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> apply (@Header("XX-Token") String token,@Field("order_goods_id") int order_goods_id,
                                    @Field("type") int type,
                                    @Field("problem") String problem,
                                    @Field("name") String name,
                                    @Field("phone") String phone);
    /**
     * Order actions post only order_sn besides the token. delOrder, receiptOrder and the two
     * cancel methods use the same form shape. cancelOrder and cancleOrder send identical requests
     * to api/order/cancel, so either one produces the same server call.
     */
    @FormUrlEncoded
    @POST("api/order/del")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> delOrder (@Header("XX-Token") String token, @Field("order_sn") String order_sn);

    /**
     * 取消订单
     * @param order_sn 订单编号
     */
    @FormUrlEncoded
    @POST("api/order/cancel")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> cancelOrder(@Header("XX-Token") String token, @Field("order_sn") String order_sn);

    /**
     * 确认收货
     * @param order_sn 订单编号
     */
    @FormUrlEncoded
    @POST("api/order/receipt")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> receiptOrder(@Header("XX-Token") String token, @Field("order_sn") String order_sn);

    /**
     * 取消订单
     * @param order_sn 订单编号
     */
    @FormUrlEncoded
    @POST("api/order/cancel")
    @Headers({"XX-Device-Type:"+RequestUtil.DEVICE_TYPE})
    Call<BaseResponse> cancleOrder(@Header("XX-Token") String token, @Field("order_sn") String order_sn);
}
