// Stand-in for Fabric Loader's FabricLoader: the config folder is config/ in the game folder, run/ unless -Dgame.dir says otherwise.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {

    static FabricLoader getInstance() {
        // A new object on each call here, unlike Fabric Loader's single instance.
        return () -> Path.of(System.getProperty("game.dir", "run")).resolve("config");
    }

    Path getConfigDir();
}
