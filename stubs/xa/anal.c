/*
 * Stand-in for the vendor's native solver library xav16_x64: sensitivity analysis (XAANAL, XAANALA),
 * column masks (XAMASK, XAGETC) and conflict analysis (ConflictAnalysis), on the lprec the last
 * solve kept (st->lp).
 *
 * Ranging takes lp_solve's sensitivity results (the range ends) and finds the limiting variable of
 * each finite end by solving a copy again, from the final basis, with the coefficient or bound just
 * past that end: the variable that enters the basis (objective ranging) or leaves it (activity
 * ranging) is the one that limits. Only a continuous model solved to optimality has ranges.
 * A mask pattern matches column names without regard to case or surrounding blanks; '*' stands for
 * any run of characters and '?' for one character.
 * The conflict search drops the finite sides of the rows and the finite bounds of the columns one
 * at a time (the block method: halves, quarters, ... first) as long as the model stays infeasible;
 * what cannot be dropped is written to the log.
 */
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include "xa.h"

/* mask flags (Optimizer.MASK_*) */
#define MASK_NONZERO_PRIMAL 8
#define MASK_NONZERO_DUAL   16
#define MASK_INFEASIBLE     32
#define MASK_NOT_MASK       64

/* row i of lp between lo and up (+-infinity allowed) */
static void row_range(lprec *lp, int i, double lo, double up)
{
    double inf = get_infinite(lp);
    if (lo > -inf && lo == up) {
        set_constr_type(lp, i, EQ);
        set_rh(lp, i, lo);
    } else if (up < inf) {
        set_constr_type(lp, i, LE);
        set_rh(lp, i, up);
        if (lo > -inf) set_rh_lower(lp, i, lo);
    } else {
        set_constr_type(lp, i, GE);
        set_rh(lp, i, lo);
    }
}

/* variable v of lp (rows 1..Nrows, then the columns) between lo and up */
static void var_range(lprec *lp, int v, double lo, double up)
{
    int m = get_Nrows(lp);
    if (v <= m) row_range(lp, v, lo, up);
    else set_bounds(lp, v - m, lo, up);
}

/* a quiet copy of lp for trial solves */
static lprec *trial_copy(lprec *lp)
{
    lprec *cp = copy_lp(lp);
    if (!cp) return NULL;
    put_abortfunc(cp, NULL, NULL);
    put_msgfunc(cp, NULL, NULL, 0);
    set_verbose(cp, NEUTRAL);
    set_presolve(cp, PRESOLVE_NONE, get_presolveloops(cp));
    return cp;
}

/* native index of lp variable v; -2 for the rows and columns added for modelling */
static int native_of(xa_state *st, lprec *lp, int v)
{
    int m = get_Nrows(lp);
    if (v <= m) return v < st->nrows ? st->ncols + v : -2;
    return v - m <= st->ncols ? v - m - 1 : -2;
}

/*
 * The limiting variable of a range end: what = 0 puts the objective coefficient of lp variable v
 * just past end, otherwise the active bound of v (both, when they are equal); dir is the side
 * (-1 below, +1 above). Returns its native index, -1 for an infinite end, -2 when no basis change
 * shows.
 */
static int limiting(xa_state *st, int what, int v, double end, int dir)
{
    lprec *lp = st->lp, *cp;
    int m = get_Nrows(lp), n = get_Ncolumns(lp), *bas, k, found = 0, ret;
    double d, t, lo, up, x = get_var_primalresult(lp, v);

    if (fabs(end) >= get_infinite(lp)) return -1;
    lo = v <= m ? get_rh_lower(lp, v) : get_lowbo(lp, v - m);
    up = v <= m ? get_rh_upper(lp, v) : get_upbo(lp, v - m);
    bas = malloc(((size_t)m + n + 1) * sizeof(int));
    get_basis(lp, bas, FALSE);
    for (d = 1e-7; d < 1e-2 && !found; d *= 100) {
        if (!(cp = trial_copy(lp))) break;
        t = end + dir * d * (1 + fabs(end));
        if (what == 0) set_mat(cp, 0, v - m, t);
        else if (lo == up) var_range(cp, v, t, t);
        else if (fabs(x - up) < fabs(x - lo)) var_range(cp, v, fmin(lo, t), t);
        else var_range(cp, v, t, fmax(up, t));
        set_basis(cp, bas, FALSE);
        ret = solve(cp);
        if (ret == OPTIMAL || ret == SUBOPTIMAL || ret == INFEASIBLE || ret == UNBOUNDED)
            for (k = 1; k <= m + n && !found; k++)
                if (!cp->is_basic[k] != !lp->is_basic[k] && !cp->is_basic[k] == (what != 0)) found = k;
        delete_lp(cp);
    }
    free(bas);
    return found ? native_of(st, lp, found) : -2;
}

static double reported(lprec *lp, double v)
{
    return v >= get_infinite(lp) ? XA_INF : v <= -get_infinite(lp) ? -XA_INF : v;
}

/*
 * XAANAL (activity = 0): the range of column index's objective coefficient; XAANALA (activity = 1):
 * the range of the active bound of column or row index. Returns 0 or an rc code.
 */
int xa_ranging(xa_state *st, int index, int activity, int *lbi, double *lbv, int *ubi, double *ubv)
{
    lprec *lp = st->lp;
    REAL *from, *till, *fromval, *tillval, *duals;
    int m, v, col;

    *lbi = *ubi = -2;
    *lbv = *ubv = 0;
    if (!lp || !st->solved || st->model_status != MS_OPTIMAL || st->ncols != st->res_cols
        || st->nrows != st->res_rows || lp->int_vars + lp->sc_vars + lp->sos_vars > 0)
        return RC_SEQUENCE;
    col = index >= 0 && index < st->ncols;
    if (!col && (!activity || index <= st->ncols || index >= st->ncols + st->nrows)) return RC_BADARG;
    m = get_Nrows(lp);
    v = col ? m + index + 1 : index - st->ncols;
    if (!activity) {
        if (!get_ptr_sensitivity_objex(lp, &from, &till, &fromval, &tillval)) return RC_SEQUENCE;
        *lbv = reported(lp, from[index]);
        *ubv = reported(lp, till[index]);
        *lbi = limiting(st, 0, v, from[index], -1);
        *ubi = limiting(st, 0, v, till[index], 1);
    } else if (lp->is_basic[v]) {
        /* a basic variable: its own bounds */
        *lbv = xa_value(st, index, V_LB);
        *ubv = xa_value(st, index, V_UB);
        *lbi = XA_ISNINF(*lbv) ? -1 : index;
        *ubi = XA_ISPINF(*ubv) ? -1 : index;
    } else {
        if (!get_ptr_sensitivity_rhs(lp, &duals, &from, &till)) return RC_SEQUENCE;
        *lbv = reported(lp, from[v - 1]);
        *ubv = reported(lp, till[v - 1]);
        *lbi = limiting(st, 1, v, from[v - 1], -1);
        *ubi = limiting(st, 1, v, till[v - 1], 1);
    }
    return 0;
}

/* ---------------------------------------------------------------- masks */

/* pattern p ('*', '?') against s, both as keys */
static int wild(const char *p, const char *s)
{
    for (; *p; p++, s++) {
        if (*p == '*') {
            for (;; s++) {
                if (wild(p + 1, s)) return 1;
                if (!*s) return 0;
            }
        }
        if (!*s || (*p != '?' && *p != *s)) return 0;
    }
    return !*s;
}

/* XAMASK: lists the columns that match mask under flags; returns their number */
int xa_mask(xa_state *st, const char *mask, int flags)
{
    char *pat = malloc(strlen(mask) + 2);
    int j, match;

    xa_key(mask, (int)strlen(mask), pat);
    if (!*pat) strcpy(pat, "*");
    free(st->mask_list);
    st->mask_list = malloc(((size_t)st->ncols + 1) * sizeof(int));
    st->mask_count = st->mask_pos = 0;
    for (j = 0; j < st->ncols; j++) {
        match = wild(pat, st->cols[j].key);
        if (flags & MASK_NOT_MASK) match = !match;
        if ((flags & MASK_NONZERO_PRIMAL) && fabs(xa_value(st, j, V_ACT)) <= 1e-9) match = 0;
        if ((flags & MASK_NONZERO_DUAL) && fabs(xa_value(st, j, V_DUAL)) <= 1e-9) match = 0;
        if ((flags & MASK_INFEASIBLE) && !(xa_out_status(st, j) & ST_INFEAS)) match = 0;
        if (match) st->mask_list[st->mask_count++] = j;
    }
    free(pat);
    return st->mask_count;
}

/* ---------------------------------------------------------------- conflicts */

/* The sides that can be dropped: a variable of lp and which of its bounds */
typedef struct { int v, upper; double val; char kept; } side;

static void drop(lprec *cp, side *s, double *lo, double *up, int undo)
{
    double inf = get_infinite(cp);
    if (s->upper) up[s->v] = undo ? s->val : inf;
    else lo[s->v] = undo ? s->val : -inf;
    var_range(cp, s->v, lo[s->v], up[s->v]);
}

/* ConflictAnalysis on an infeasible solve: writes the rows and bounds that conflict to the log */
void xa_conflict(xa_state *st, lprec *lp)
{
    lprec *cp = trial_copy(lp);
    int m, nv, ns = 0, size, k, i, hit, n;
    double inf, *lo, *up;
    side *s;

    if (!cp) return;
    m = get_Nrows(cp);
    nv = m + get_Ncolumns(cp);
    inf = get_infinite(cp);
    /* only feasibility counts: with no objective no trial can come out unbounded */
    for (k = 1; k <= nv - m; k++) set_mat(cp, 0, k, 0);
    lo = calloc((size_t)nv + 1, sizeof(double));
    up = calloc((size_t)nv + 1, sizeof(double));
    s = malloc(2 * ((size_t)nv + 1) * sizeof(side));
    for (k = 1; k <= nv; k++) {
        if (native_of(st, cp, k) < 0) continue;
        lo[k] = k <= m ? get_rh_lower(cp, k) : get_lowbo(cp, k - m);
        up[k] = k <= m ? get_rh_upper(cp, k) : get_upbo(cp, k - m);
        if (lo[k] > -inf) { s[ns].v = k; s[ns].upper = 0; s[ns].val = lo[k]; s[ns++].kept = 1; }
        if (up[k] < inf) { s[ns].v = k; s[ns].upper = 1; s[ns].val = up[k]; s[ns++].kept = 1; }
    }
    for (size = st->conflict == 2 ? (ns + 1) / 2 : 1; size > 0; size = size > 1 ? (size + 1) / 2 : 0)
        for (k = 0; k < ns; k += size) {
            for (i = k, hit = 0; i < k + size && i < ns; i++)
                if (s[i].kept) { drop(cp, &s[i], lo, up, 0); hit = 1; }
            if (!hit) continue;
            hit = solve(cp) == INFEASIBLE;
            for (i = k; i < k + size && i < ns; i++)
                if (s[i].kept) {
                    if (hit) s[i].kept = 0;
                    else drop(cp, &s[i], lo, up, 1);
                }
        }
    for (i = n = 0; i < ns; i++) n += s[i].kept;
    xa_log(st, "Conflict analysis (%s method), rows and bounds that cannot hold together: %d%s\n",
           st->conflict == 2 ? "block" : "informative", n,
           n ? "" : " (integer or set conditions make the model infeasible)");
    for (i = 0; i < ns; i++)
        if (s[i].kept) {
            int v = s[i].v;
            xa_log(st, "    %-6s %-16s %s %.10g\n", v <= m ? "Row" : "Column",
                   v <= m ? st->rows[v].name : st->cols[v - m - 1].name, s[i].upper ? "<=" : ">=", s[i].val);
        }
    free(lo); free(up); free(s);
    delete_lp(cp);
}
