/*
 * Receives part lists through separate first and further callbacks, plus page-state changes.
 */
package com.mibebex.view;

import com.mibebex.data.entity.PartEntity;

import java.util.List;

public interface PartView extends PageContainerView {

    void showParts(List<PartEntity> parts);

    void showMoreParts(List<PartEntity> parts);

}
