/*
 * Declares the two contracts for address lookup: the model fetches address data by id, and the
 * view receives the resulting AddressResult.
 */
package com.belrivel.kemai.widget.address;

import cc.runa.rsupport.frame.BaseModel;
import cc.runa.rsupport.frame.BaseView;

/**
 * @Description 地址选择Contract
 */
public class AddressPickerContract {
    public interface Model extends BaseModel {

        void getAddressInfo(String id);
    }

    public interface View extends BaseView {
        void getSuccess(AddressResult result);

    }
}
