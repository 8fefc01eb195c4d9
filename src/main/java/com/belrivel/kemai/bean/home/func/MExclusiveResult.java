/*
 * Response bean for the member-exclusive page. It holds the user's current rank data, a banner
 * list and two goods lists, reusing the banner and goods types from ExclusiveResult.
 */
package com.belrivel.kemai.bean.home.func;

import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.mine.order.ExclusiveResult;

import java.util.List;

/**
 * 会员专享
 */
public class MExclusiveResult extends BaseResult {

    /**
     * Rank fields are all Strings. In the sample, growth_value 0 and next_point 0 arrive as text
     * and must be parsed before any comparison.
     */
    public RankBean rank;
    /**
     * The field name has to match the response key's spelling exactly.
     */
    public List<ExclusiveResult.BannerBean> bannar;
    /**
     * vip and vipdiscounts are two separate goods lists with the same item type.
     */
    public List<ExclusiveResult.GoodsBean> vip;
    public List<ExclusiveResult.GoodsBean> vipdiscounts;

    public static class RankBean {
        /**
         * member_rank_id : 1
         * next_mark : 初级会员
         * next_point : 0
         * now_mark : 用户等级
         * growth_value : 0
         */
        public String member_rank_id;//当前会员等级ID
        public String next_mark;//下一级会员等级
        public String next_point;//下一级会员等级所需积分
        public String now_mark;//当前会员等级
        public String growth_value;//当前成长值
    }
}
