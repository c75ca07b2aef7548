/*
 * Stand-in for Tinkers' Construct's ModifierEntry (host code, not part of the mod): a modifier at a
 * level, as listed in a material's traits.
 */
package slimeknights.tconstruct.library.modifiers;

public record ModifierEntry(ModifierId getId, int getLevel) {
    @Override
    public String toString() {
        return getId + " " + getLevel;
    }
}
