/*
 * Holds denomination request data whose number fields serialize under capitalized fastjson keys,
 * plus cash box data from GetCashBoxDataResponse.
 */
package com.DALMEVAN.GRGCR6SDK.protocol;

import com.DALMEVAN.GRGCR6SDK.protocol.response.GetCashBoxDataResponse;
import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DenominateMessage {
    @JSONField(name = "MixNumber")
    private Integer MixNumber;
    @JSONField(name = "Amount")
    private Integer Amount;
    @JSONField(name = "Radix")
    private Integer Radix;
    private GetCashBoxDataResponse.CashBoxData cashBoxData;
}
