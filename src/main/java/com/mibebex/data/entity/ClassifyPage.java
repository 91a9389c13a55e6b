package com.mibebex.data.entity;

import java.util.List;

/**
 * The classify page: the type 5 parts and the type 11 parts shown as tags.
 */
public class ClassifyPage {

    private List<PartEntity> partEntities;
    private List<PartEntity> tagEntities;

    public List<PartEntity> getPartEntities() {
        return partEntities;
    }

    public void setPartEntities(List<PartEntity> partEntities) {
        this.partEntities = partEntities;
    }

    public List<PartEntity> getTagEntities() {
        return tagEntities;
    }

    public void setTagEntities(List<PartEntity> tagEntities) {
        this.tagEntities = tagEntities;
    }
}
