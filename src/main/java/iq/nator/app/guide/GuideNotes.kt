package iq.nator.app.guide

/** Notice that some guide sections are still being prepared. */
const val GUIDE_PENDING_NOTE =
    "بعض الأقسام المذكورة هنا (الذهب والدولار، ودليل الخدمات الحكومية) قيد التجهيز وتصل بتحديثات قادمة."
