/*
 * Holds dispense request data with Lombok chained accessors.
 */
package com.DALMEVAN.GRGCR6SDK.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DispenseMessage {
    /**
     * Explicit names keep the capitalized keys, since fastjson would otherwise derive lowercase
     * names from Lombok getters such as getMixNumber.
     */
    @JSONField(name = "MixNumber")
    private Integer MixNumber;
    @JSONField(name = "Amount")
    private Integer Amount;
    @JSONField(name = "CurrencyID")
    private String CurrencyID;
    @JSONField(name = "DispenseInfo")
    private String DispenseInfo;
}
