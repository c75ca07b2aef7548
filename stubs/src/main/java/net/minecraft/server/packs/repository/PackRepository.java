/*
 * Stand-in for Minecraft's PackRepository (host code, not part of the mod): the packs its sources
 * offer and which of them are selected.
 */
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class PackRepository {
    private final PackType type;
    private final List<RepositorySource> sources = new ArrayList<>();
    /** Available packs in source order. */
    private Map<String, Pack> available = new LinkedHashMap<>();
    private final Set<String> selected = new LinkedHashSet<>();

    public PackRepository(PackType type, RepositorySource... sources) {
        this.type = type;
        this.sources.addAll(List.of(sources));
    }

    /** Stand-in: adds a source (e.g. one given through AddPackFindersEvent); its packs appear at the next reload. */
    public void addSource(RepositorySource source) {
        sources.add(source);
    }

    /** reload: asks every source again; packs not seen before become selected, vanished ones are dropped. */
    public void m_10506_() {
        Map<String, Pack> found = new LinkedHashMap<>();
        for (RepositorySource source : sources) {
            source.m_7686_(pack -> found.putIfAbsent(pack.m_10446_(), pack));
        }
        for (String id : found.keySet()) {
            if (!available.containsKey(id)) selected.add(id);
        }
        available = found;
        selected.retainAll(found.keySet());
        for (Pack pack : found.values()) {
            if (pack.isRequired()) selected.add(pack.m_10446_());
        }
    }

    /** getSelectedIds: in stack order, bottom first. */
    public Collection<String> m_10523_() {
        List<String> ids = new ArrayList<>();
        for (Pack pack : selectedPacks()) ids.add(pack.m_10446_());
        return ids;
    }

    /** setSelected: unknown ids are ignored, required packs stay selected. */
    public void m_10509_(Collection<String> ids) {
        selected.clear();
        for (String id : ids) {
            if (available.containsKey(id)) selected.add(id);
        }
        for (Pack pack : available.values()) {
            if (pack.isRequired()) selected.add(pack.m_10446_());
        }
    }

    /** openAllSelected: BOTTOM-positioned packs first, then the others, each group in source order. */
    public List<PackResources> m_10525_() {
        List<PackResources> result = new ArrayList<>();
        for (Pack pack : selectedPacks()) result.add(pack.m_10445_());
        return result;
    }

    private List<Pack> selectedPacks() {
        List<Pack> bottom = new ArrayList<>();
        List<Pack> top = new ArrayList<>();
        for (Pack pack : available.values()) {
            if (!selected.contains(pack.m_10446_())) continue;
            (pack.getDefaultPosition() == Pack.Position.BOTTOM ? bottom : top).add(pack);
        }
        bottom.addAll(top);
        return bottom;
    }
}
