/*
 * Supplies ready-made lazy-list item lambdas for an allowances screen, and the caller arranges
 * them with a lazy list's item calls. Heading items render fixed text in the heading style with
 * the onCanvas colour. The data items take their values from Allowances and CivilScale. The last
 * item is a caption in a muted colour.
 */
package iq.nator.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import iq.nator.app.allowances.Allowances
import iq.nator.app.engine.data.CivilScale
import iq.nator.app.ui.theme.Nator
import iq.nator.app.ui.theme.NatorType

/**
 * Each member is a val holding a composable lambda, so the same instance is reused whenever the
 * list is built. The object enforces no order among the items.
 */
internal object AllowancesScreenItems {
  internal val firstHeading: @Composable LazyItemScope.() -> Unit = {
      Text(
        text = "\u0627\u062e\u062a\u0627\u0631 \u0631\u062a\u0628\u062a\u0643 \u0627\u0644\u062d\u0627\u0644\u064a\u0629",
        color = Nator.colors.onCanvas,
        style = NatorType.heading
      )
  }

  internal val secondHeading: @Composable LazyItemScope.() -> Unit = {
      Text(
        text = "\u0627\u062e\u062a\u0627\u0631 \u062f\u0631\u062c\u062a\u0643 \u0627\u0644\u062d\u0627\u0644\u064a\u0629",
        color = Nator.colors.onCanvas,
        style = NatorType.heading
      )
  }

  internal val gradeAllowanceHeading: @Composable LazyItemScope.() -> Unit = {
      Text(
        text = "\u0627\u0644\u0639\u0644\u0627\u0648\u0629 \u0627\u0644\u0633\u0646\u0648\u064a\u0629 \u0644\u0643\u0644 \u062f\u0631\u062c\u0629",
        color = Nator.colors.onCanvas,
        style = NatorType.heading
      )
  }

  /**
   * Grades run from 1 to CivilScale.GRADES, and gradeNames is zero-based, so grade 1 reads
   * gradeNames[0]. gradeNames must therefore hold at least GRADES entries. Each label is paired
   * with Allowances.civilAnnual for that same 1-based grade.
   */
  internal val gradeAllowanceRows: @Composable LazyItemScope.() -> Unit = {
      Rows(rows = (1..CivilScale.GRADES).map {
          "\u0627\u0644\u062f\u0631\u062c\u0629 ${CivilScale.gradeNames[it - 1]}" to
              Allowances.civilAnnual(it)
          })
  }

  internal val civilPromotionsHeading: @Composable LazyItemScope.() -> Unit = {
      Text(
        text = "\u0627\u0644\u0641\u0631\u0642 \u0628\u064a\u0646 \u0627\u0644\u062f\u0631\u062c\u0627\u062a",
        color = Nator.colors.onCanvas,
        style = NatorType.heading
      )
  }

  /**
   * Allowances.civilPromotions() is called each time this item composes, and its result is passed
   * unchanged to Table.
   */
  internal val civilPromotionsTable: @Composable LazyItemScope.() -> Unit = {
      Table(rows = Allowances.civilPromotions())
  }

  /**
   * The caption style and onCanvasMuted colour set this note apart from the heading items above.
   */
  internal val civilSourceNote: @Composable LazyItemScope.() -> Unit = {
      Text(
        text = "\u0627\u0644\u0645\u0635\u062f\u0631: \u0633\u0644\u0651\u0645 \u0627\u0644\u0631\u0648\u0627\u062a\u0628 \u0627\u0644\u0645\u0639\u062f\u0651\u0644 2015/11/1 (\u0642\u0627\u0646\u0648\u0646 22 \u0644\u0633\u0646\u0629 2008) \u2014 reference/iraq-civil-salary-scale.md. \u0627\u0644\u0645\u0642\u0627\u0631\u0646\u0629 \u0639\u0646\u062f \u0627\u0644\u0645\u0631\u062d\u0644\u0629 1 \u0645\u0646 \u0643\u0644 \u062f\u0631\u062c\u0629.",
        color = Nator.colors.onCanvasMuted,
        style = NatorType.caption
      )
  }
}
