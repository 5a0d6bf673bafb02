// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Only the error is ever set; address, location and detail always read null.
 */
public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private LatLng location;
    private AddressComponent addressDetail;

    public ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }
}
