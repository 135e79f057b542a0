/*
 * Lists the pending-answer states of a step-by-step question flow, one constant per question. The
 * 29 constants cover the sector and salary data, service length, extra circumstances, family
 * details and the full-salary sub-questions.
 */
package iq.nator.app.chat

/** Which answer is pending. */
enum class Step {
    SECTOR,
    CIVIL_GRADE,
    CIVIL_STAGE,
    RANK,
    MANUAL_SALARY,
    SERVICE_YEARS,
    SERVICE_MONTHS,
    OPERATIONS,
    SPECIAL_FORCES,
    ADDED,
    DEGREE,
    DEPENDENTS,
    REASON,
    AGE,
    FAMILY,
    CHILDREN,
    FULL_AUTO,
    FULL_SALARY,
    W_CLASS,
    W_KIND,
    W_RANK,
    W_MULTI_ALL,
    W_MULTI_PART,
    W_HAZARD_YN,
    W_HAZARD,
    W_TRANSPORT,
    AVG,
    PERIOD_YEARS,
    PERIOD_MONTHS,
}
