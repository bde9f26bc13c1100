package com.taldedor.framework.base;

import java.io.Serializable;

/**
 * 数据实体标记接口
 */
public interface IEntity extends Serializable {
}
