/*
 * Pairs a View with list, add, update and delete callbacks and a Model with the matching address
 * requests; add reports a specific result bean, while update and delete report only a BaseResult.
 */
package com.belrivel.kemai.contract;

import cc.runa.rsupport.frame.BaseModel;
import cc.runa.rsupport.frame.BaseView;
import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.goods.AddressAddResult;
import com.belrivel.kemai.bean.goods.AddressDataResult;

public class AddressContract {

    public interface View extends BaseView {

        void getListSuccess(AddressDataResult result);

        void addSuccess(AddressAddResult result);

        void updateSuccess(BaseResult result);

        void deleteSuccess(BaseResult result);

    }

    public interface Model extends BaseModel {

        void getAddressList(String userId);

        /**
         * Seven String fields precede the boolean default flag, so argument order is not checked
         * by type.
         */
        void addAddress(String userId, String street, String contact, String phone, String city, String detail,
                        String postalCode, boolean aDefault);

        void updateAddress(String userId, String detailId, String street, String contact, String phone,
                           String city, String detail, String postalCode, boolean aDefault);

        void deleteAddress(String uid);

    }

}
