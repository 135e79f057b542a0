package iq.nator.app.account

/** درجة البوابة: مفتوح / يحتاج حساب (سجل) / يحتاج تأكيد إيميل (حسابك غير مُحقَّق). */
enum class Gate { OPEN, NEED_ACCOUNT, NEED_VERIFY }
