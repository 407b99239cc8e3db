// Stand-in for Google Play Services' Wearable DataMapItem: reads the DataMap of a data item.
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        if (!(item instanceof DataLayer.Item)) {
            throw new IllegalArgumentException("Not a data item of the data layer: " + item);
        }
        return new DataMapItem(((DataLayer.Item) item).dataMap);
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
