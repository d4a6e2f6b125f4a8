/*
 * Exposes two int fields of class_465 as getters; callers cast a class_465 instance to this
 * interface.
 */
package ru.rentato.hexgen.mixin;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_465.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("field_2776")
    int hexgen$getLeftPos();

    @Accessor("field_2800")
    int hexgen$getTopPos();
}
