// Stand-in for Minecraft's StructurePlaceSettings: how a template is placed. The default settings
// (the only ones used) place it as saved: no rotation, no mirror, entities included.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
    /** Host part: whether the template's entities are left out. */
    public boolean ignoreEntities;

    public StructurePlaceSettings() {
    }
}
