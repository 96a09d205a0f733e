/*
 * Callbacks for loading the region list and for getting an access token. The token comes back
 * together with its region.
 */
package com.telbelix.view;

import com.telbelix.bean.RegionBean;

import java.util.ArrayList;

public interface TokenView extends BaseView {

    void onRegionListSuccess(ArrayList<RegionBean> regionBeans);

    void onRegionListError(String msg);

    void onAccessTokenSuccess(String token, String region);

    void onAccessTokenError(String msg);


}
