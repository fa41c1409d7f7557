// Stand-in for the game's CommandSource: where a command's feedback and failures go.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);

    default void sendFailure(Component message) {
        sendSystemMessage(message);
    }
}
