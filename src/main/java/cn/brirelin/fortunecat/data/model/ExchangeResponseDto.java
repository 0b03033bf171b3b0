/*
 * Wraps the list of ExchangeLogDto entries held in exchange_log_list.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class ExchangeResponseDto extends BaseModel {
    public List<ExchangeLogDto> exchange_log_list;
}
