/*
 * Stand-in for the vendor's native solver library xav16_x64: the discrete parts of a model, handed
 * to lp_solve at each solve (called from solve.c).
 * - Semi-continuous columns (status 8, and 16 "type II", which is taken as type I): x = 0 or
 *   Min <= x <= Max (set_semicont).
 * - Increment v on an integer column: x takes multiples of v (x = v * k, k an added integer column).
 * - Priority p on a column: higher p is branched on first (set_var_weights). Columns branch down
 *   first; status 128 (branch up) makes a column branch up first (set_var_branch).
 * - Sets: a row with status PWL (524288) or ConvexSet (1048576) makes an SOS2, a row with status
 *   SOS (262144) alone an SOS1, over the columns that hold a coefficient in that row, in the order
 *   those coefficients were loaded; the row's Priority is the set's (higher first, as for columns).
 *   The row stays a row.
 *   A member flagged DisContigSeg (column status 4194304, or the coefficient 4194304 in the set
 *   row, then read as 1.0) bars the segment that ends at it: an SOS1 on it and the member before.
 *   ReferSet rows (131072) are plain rows; the bit is kept and reported back, like LbBase (32),
 *   Block (1024) and BigM (8192), which change nothing here.
 * - Suggested values (?) with ValMIPIncumbent Yes or Terminate: the model with the suggested
 *   columns fixed at their values is solved first; Terminate stops with that solution, Yes goes on
 *   with the whole model and keeps the suggested solution when nothing better is found.
 */
#include <stdlib.h>
#include <math.h>
#include "xa.h"

#define SET_BITS (ST_PWL | ST_CONVEX | ST_SOS)

/* an SOS over count lprec columns, weighted by their order */
static void add_set(lprec *lp, const char *name, int type, int priority, int count, int *cols)
{
    double *w = malloc((size_t)count * sizeof(double));
    int i;
    for (i = 0; i < count; i++) w[i] = i + 1;
    add_SOS(lp, (char *)name, type, priority, count, cols, w);
    free(w);
}

static int build_sets(xa_state *st, lprec *lp)
{
    int r, i, k, n = 0, *mem = malloc(((size_t)st->nel + 1) * sizeof(int));
    char name[32];

    for (r = 1; r < st->nrows; r++) {
        xa_item *row = &st->rows[r];
        int type, prio = -(int)row->priority;
        if (!(row->status & SET_BITS)) continue;
        type = row->status & (ST_PWL | ST_CONVEX) ? 2 : 1;
        for (k = 0, i = 0; i < st->nel; i++) {
            xa_elem *e = &st->el[i];
            if (e->row != r) continue;
            mem[k++] = e->col + 1;
            if (e->val == ST_DISCONTIG) set_mat(lp, r, e->col + 1, 1.0);
        }
        if (k < 2) continue;
        snprintf(name, sizeof(name), "set%d", r);
        add_set(lp, name, type, prio, k, mem);
        n++;
        /* barred segments: the member flagged and the one before it may not both be non-zero */
        for (k = 0, i = 0; i < st->nel; i++) {
            xa_elem *e = &st->el[i];
            if (e->row != r) continue;
            if (k > 0 && (e->val == ST_DISCONTIG || st->cols[e->col].status & ST_DISCONTIG)) {
                int pair[2];
                pair[0] = mem[k - 1];
                pair[1] = e->col + 1;
                snprintf(name, sizeof(name), "seg%d_%d", r, k);
                add_set(lp, name, 1, prio, 2, pair);
            }
            mem[k++] = e->col + 1;
        }
    }
    free(mem);
    return n;
}

/* Marks semi-continuous columns, increments, priorities, branch directions and the sets; returns
   how many discrete items were added (called from xa_build_mip). */
int xa_build_sets(xa_state *st, lprec *lp)
{
    int j, n = 0, prio = 0;
    double inf = get_infinite(lp), *w;

    for (j = 0; j < st->ncols; j++) {
        xa_item *c = &st->cols[j];
        if (c->status & (ST_SEMI | ST_SEMI2)) {
            if (c->status & ST_SEMI2 && !(c->status & ST_SEMI))
                xa_log(st, "Column %s: semi-continuous type II is taken as type I.\n", c->name);
            set_semicont(lp, j + 1, TRUE);
            n++;
        }
        if (c->status & ST_INT && c->increment > 0 && c->increment != 1) {
            /* x - v k = 0 with k integer */
            int cols[2];
            double v[2];
            add_columnex(lp, 0, NULL, NULL);
            cols[0] = j + 1;
            cols[1] = get_Ncolumns(lp);
            v[0] = 1;
            v[1] = -c->increment;
            set_int(lp, j + 1, FALSE);
            set_int(lp, cols[1], TRUE);
            set_bounds(lp, cols[1], -inf, inf);
            add_constraintex(lp, 2, v, cols, EQ, 0);
        }
        if (c->priority != 0) prio = 1;
        set_var_branch(lp, j + 1, c->status & ST_BRANCHUP ? BRANCH_CEILING : BRANCH_FLOOR);
    }
    set_bb_floorfirst(lp, BRANCH_FLOOR);
    if (prio) {
        w = calloc((size_t)get_Ncolumns(lp) + 1, sizeof(double));
        for (j = 0; j < st->ncols; j++) w[j] = -st->cols[j].priority;
        set_var_weights(lp, w);
        free(w);
    }
    return n + build_sets(st, lp);
}

static int has_solution(int ret)
{
    return ret == OPTIMAL || ret == SUBOPTIMAL || ret == PRESOLVED;
}

/* Solves *plp, starting from the suggested values when ValMIPIncumbent asks for it; *plp may be
   replaced by the problem that holds the kept solution (called from xa_solve). */
int xa_mip_solve(xa_state *st, lprec **plp, int mip)
{
    lprec *lp = *plp, *inc;
    int ret, j, n = 0;
    double better;

    if (!mip || !st->valmip || !(inc = copy_lp(lp))) return solve(lp);
    for (j = 0; j < st->ncols; j++)
        if (st->cols[j].has_suggest) {
            set_bounds(inc, j + 1, st->cols[j].suggest, st->cols[j].suggest);
            n++;
        }
    ret = n ? solve(inc) : INFEASIBLE;
    if (!has_solution(ret)) {
        if (n) xa_log(st, "Suggested MIP solution is not feasible.\n");
        delete_lp(inc);
        return solve(lp);
    }
    xa_log(st, "Suggested MIP solution, objective %.10g.\n", get_objective(inc));
    if (st->valmip == 1) {
        ret = solve(lp);
        better = (get_objective(lp) - get_objective(inc)) * (is_maxim(lp) ? 1 : -1);
        if (has_solution(ret) && better >= -1e-9 * (1 + fabs(get_objective(inc)))) {
            delete_lp(inc);
            return ret;
        }
        inc->real_solution = lp->real_solution;
    }
    /* Terminate, or nothing better found: the suggested solution is kept */
    delete_lp(lp);
    *plp = inc;
    if (st->nsol == 0) st->nsol = 1;
    return SUBOPTIMAL;
}
