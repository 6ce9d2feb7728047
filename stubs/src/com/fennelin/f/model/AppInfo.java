// Stand-in for the offer-wall service's data model (com.fennelin.f.model, not in the sources): no offer is ever filled in.
package com.fennelin.f.model;

public class AppInfo extends BaseInfo {
    public String appKey;
    public String icon;
    public String description;
    public String detailUrl;
}
