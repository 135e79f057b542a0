/*
 * Holds the opening item for a question panel. It is a single lazy-list lambda that shows a bot
 * message through BotBubble, with a main text and a secondary citation line, both fixed strings.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import iq.nator.app.ui.BotBubble

internal object AskPanelItems {
  /**
   * Because this is a val lambda, it can be passed straight to a lazy list's item call. BotBubble
   * receives two separate arguments, the main text and the citation, and renders them in the
   * bubble.
   */
  internal val introBubble: @Composable LazyItemScope.() -> Unit = {
      BotBubble(
        text = "\u0627\u0633\u0623\u0644\u0646\u064a \u0639\u0646 \u0642\u0648\u0627\u0646\u064a\u0646 \u0627\u0644\u062a\u0642\u0627\u0639\u062f \u0648\u0627\u0644\u0631\u0648\u0627\u062a\u0628 \u0648\u0627\u0644\u062e\u062f\u0645\u0629\u060c \u0648\u0623\u062c\u0627\u0648\u0628\u0643 \u0645\u0646 \u0627\u0644\u0642\u0648\u0627\u0646\u064a\u0646 \u0627\u0644\u0645\u0648\u062b\u0642\u0629. \u0644\u0644\u062d\u0633\u0627\u0628 \u0627\u0644\u0631\u0642\u0645\u064a \u0627\u0633\u062a\u0639\u0645\u0644 \u0627\u0644\u062d\u0627\u0633\u0628\u0629 \u0627\u0644\u0645\u0648\u062c\u0651\u0647\u0629.",
        citation = "\u0645\u062b\u0627\u0644: \u0634\u0646\u0648 \u0634\u0631\u0648\u0637 \u0645\u0643\u0627\u0641\u0623\u0629 \u0646\u0647\u0627\u064a\u0629 \u0627\u0644\u062e\u062f\u0645\u0629 \u0644\u0644\u0634\u0631\u0637\u0629\u061f"
      )
  }
}
