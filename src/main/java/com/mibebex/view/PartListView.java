/*
 * DualDataView fixed to lists of PartEntity, adding no methods.
 */
package com.mibebex.view;

import com.mibebex.data.entity.PartEntity;

import java.util.List;

public interface PartListView extends DualDataView<List<PartEntity>> {
}
