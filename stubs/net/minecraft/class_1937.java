// Stand-in for Minecraft's World: its entities by id, its players and its random.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1937 {
    public final class_5819 field_9229 = new class_5819();
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();

    public abstract boolean method_8608();

    /**
     * An entity whose id is already in the map replaces the earlier one.
     */
    public <T extends class_1297> T addEntity(T entity) {
        entities.put(entity.method_5628(), entity);
        return entity;
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public List<class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        entities.values().forEach(entity -> {
            if (entity instanceof class_1657 player) {
                players.add(player);
            }
        });
        return players;
    }
}
