// Stand-in for the json library's module helpers: kotlinx's empty SerializersModule.
package modules;

import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleBuildersKt;

public class SerializersModules {
    public static SerializersModule empty() {
        return SerializersModuleBuildersKt.EmptySerializersModule();
    }
}
