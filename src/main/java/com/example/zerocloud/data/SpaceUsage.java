/*
 * Labelled pair of used and total byte counts, shown as "used/total" through FormatUtil and turned
 * into a whole-number percentage.
 */
package com.example.zerocloud.data;

import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;

public class SpaceUsage  {
    long used;
    long total;
    String label;
    public SpaceUsage(String  label, long used, long total){
        this.label=label;
        this.used=used;
        this.total=total;
    }
    public String getLabel(){
        return label;
    }
    public String getSummary(){
        return FormatUtil.formatSize(used)+"/"+FormatUtil.formatSize(total);
    }
    public int getUsagePercent(){
        if(total==0){
            return 0;
        } else {
            // The product is formed in long before dividing and then truncated, so 1,500 used of
            // 4,000 gives 37.
            int r=(int)(used*100/total);
            Logger.logDebug("detailSpace","用量 "+r);
            return r;
        }
    }
}
