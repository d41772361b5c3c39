/*
 * Stand-in for the vendor's native solver library xav16_x64: the solve. A fresh lprec is built from
 * the stored model at each XASOLV and solved by lp_solve; the results (primal values, duals, basis,
 * objective values, iterations, times) are kept in the instance state, and the lprec is kept until
 * the next solve or model deletion so that later questions (sensitivity) can be put to it.
 * Index space: lprec column j is model column j-1, lprec row r is model row r (0 = Obj). Rows or
 * columns added for modelling go after these and never show in the native index space.
 */
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include "xa.h"

/* Marks the discrete columns and sets; returns how many there are. Integer columns here;
   semi-continuous columns, increments, priorities, branch directions and the sets in sets.c. */
int xa_build_mip(xa_state *st, lprec *lp)
{
    int j, n = 0;
    for (j = 0; j < st->ncols; j++)
        if (st->cols[j].status & ST_INT) {
            set_int(lp, j + 1, TRUE);
            n++;
        }
    return n + xa_build_sets(st, lp);
}

lprec *xa_build_lp(xa_state *st)
{
    int m = st->nrows - 1, n = st->ncols, i, j, *cnt, *pos, *rowno;
    double *val, inf;
    lprec *lp;

    xa_compact(st);
    lp = make_lp(m, 0);
    if (!lp) return NULL;
    set_verbose(lp, CRITICAL);
    set_outputstream(lp, st->log ? st->log : stdout);
    inf = get_infinite(lp);

    /* coefficients by column, in load order */
    cnt = calloc((size_t)n + 1, sizeof(int));
    pos = calloc((size_t)n + 1, sizeof(int));
    rowno = malloc(((size_t)st->nel + 1) * sizeof(int));
    val = malloc(((size_t)st->nel + 1) * sizeof(double));
    for (i = 0; i < st->nel; i++) cnt[st->el[i].col + 1]++;
    for (j = 0; j < n; j++) cnt[j + 1] += cnt[j];
    memcpy(pos, cnt, (size_t)n * sizeof(int));
    for (i = 0; i < st->nel; i++) {
        int k = pos[st->el[i].col]++;
        rowno[k] = st->el[i].row;
        val[k] = st->el[i].val;
    }
    resize_lp(lp, m, n);
    for (j = 0; j < n; j++) {
        xa_item *c = &st->cols[j];
        add_columnex(lp, cnt[j + 1] - cnt[j], val + cnt[j], rowno + cnt[j]);
        set_lowbo(lp, j + 1, XA_ISNINF(c->lb) ? -inf : c->lb);
        set_upbo(lp, j + 1, XA_ISPINF(c->ub) ? inf : c->ub);
    }
    free(cnt); free(pos); free(rowno); free(val);

    for (i = 1; i <= m; i++) {
        xa_item *r = &st->rows[i];
        int lo = !XA_ISNINF(r->lb), up = !XA_ISPINF(r->ub);
        if (lo && up && r->lb == r->ub) {
            set_constr_type(lp, i, EQ);
            set_rh(lp, i, r->lb);
        } else if (up) {
            set_constr_type(lp, i, LE);
            set_rh(lp, i, r->ub);
            if (lo) set_rh_lower(lp, i, r->lb);
        } else {
            set_constr_type(lp, i, GE);
            set_rh(lp, i, lo ? r->lb : -inf);
        }
    }
    if (st->maximize) set_maxim(lp); else set_minim(lp);
    if (st->tol_primal > 0) set_epsb(lp, st->tol_primal);
    if (st->tol_dual > 0) set_epsd(lp, st->tol_dual);
    if (st->timelimit > 0) set_timeout(lp, (long)ceil(st->timelimit));
    set_presolve(lp, PRESOLVE_SENSDUALS, get_presolveloops(lp));
    return lp;
}

/* Stops the solve: terminate request, a pending Java exception, or one of the limits. */
static int __WINAPI abort_fn(lprec *lp, void *handle)
{
    xa_state *st = handle;
    double now;
    if (st->stop_reason) return TRUE;
    xa_cb_progress(st, lp);
    if (st->terminate || st->cb_exception) st->stop_reason = SS_INTERRUPT;
    else if (st->iterlimit > 0 && get_total_iter(lp) >= st->iterlimit) st->stop_reason = SS_ITERATIONS;
    else if (st->intlimit > 0 && st->nsol >= st->intlimit) st->stop_reason = SS_RESOURCE;
    else if (st->nsol > 0) {
        now = xa_clock();
        if ((st->stop_after > 0 && now - st->t_first >= st->stop_after)
            || (st->stop_unchanged > 0 && now - st->t_better >= st->stop_unchanged))
            st->stop_reason = SS_RESOURCE;
    }
    return st->stop_reason != 0;
}

/* Progress of the solve. The callbacks to the Java (XART1) hang on here. */
static void __WINAPI msg_fn(lprec *lp, void *handle, int msg)
{
    xa_state *st = handle;
    (void)lp;
    if (msg == MSG_LPOPTIMAL && st->lptime == 0) st->lptime = xa_clock() - st->t_start;
    if (msg == MSG_MILPFEASIBLE || msg == MSG_MILPBETTER) {
        if (st->nsol++ == 0) st->t_first = xa_clock();
        st->t_better = xa_clock();
        xa_cb_event(st, lp, 4);
    }
}

/* Room for the results of the model as it stands; qp.c fills it too. */
void xa_alloc_results(xa_state *st)
{
    int n = st->ncols, m = st->nrows - 1;
    st->res_cols = n;
    st->res_rows = m + 1;
    st->x = calloc((size_t)n + 1, sizeof(double));
    st->dj = calloc((size_t)n + 1, sizeof(double));
    st->act = calloc((size_t)m + 1, sizeof(double));
    st->dual = calloc((size_t)m + 1, sizeof(double));
    st->basic_c = calloc((size_t)n + 1, 1);
    st->basic_r = calloc((size_t)m + 1, 1);
}

static void store_results(xa_state *st, lprec *lp)
{
    int n = st->ncols, m = st->nrows - 1, i, j;
    double *p, *d, *df, *dt;

    xa_alloc_results(st);
    if (get_ptr_variables(lp, &p))
        for (j = 0; j < n; j++) st->x[j] = p[j];
    if (get_ptr_constraints(lp, &p))
        for (i = 1; i <= m; i++) st->act[i] = p[i - 1];
    if (get_ptr_sensitivity_rhs(lp, &d, &df, &dt)) {
        for (i = 1; i <= m; i++) st->dual[i] = d[i - 1];
        for (j = 0; j < n; j++) st->dj[j] = d[get_Nrows(lp) + j];
    }
    if (lp->is_basic) {
        for (i = 1; i <= m; i++) st->basic_r[i] = lp->is_basic[i];
        for (j = 0; j < n; j++) st->basic_c[j] = lp->is_basic[get_Nrows(lp) + 1 + j];
    }
    st->obj = st->act[0] = get_objective(lp);
}

/* XASOLV: returns 0 (statuses in st) for every completed solve, or an rc code */
int xa_solve(JNIEnv *env, jobject self, xa_state *st)
{
    int ret, mip, found, j;
    double t;
    lprec *lp;

    if (st->ncols == 0) return RC_NOMODEL;
    xa_results_free(st);
    st->stop_reason = 0;
    st->cb_exception = 0;
    st->terminate = 0;
    st->nsol = 0;
    st->iters = st->nodes = 0;
    st->lptime = st->iptime = 0;
    st->obj = st->lpobj = st->ipobj = st->bestint = 0;
    /* a quadratic objective goes to Ipopt (qp.c) */
    if (st->nquad > 0) return xa_qp_solve(st);
    lp = xa_build_lp(st);
    if (!lp) return RC_NOMEMORY;
    mip = xa_build_mip(st, lp);
    st->cb_env = env;
    st->cb_obj = self;
    put_abortfunc(lp, abort_fn, st);
    put_msgfunc(lp, msg_fn, st, MSG_LPFEASIBLE | MSG_LPOPTIMAL | MSG_MILPFEASIBLE | MSG_MILPBETTER);
    st->t_start = xa_clock();
    xa_cb_event(st, lp, 0);
    ret = xa_mip_solve(st, &lp, mip);
    t = xa_clock() - st->t_start;
    if (ret == NOMEMORY) { delete_lp(lp); st->cb_env = NULL; st->cb_obj = NULL; return RC_NOMEMORY; }
    st->iters = (long)get_total_iter(lp);
    st->nodes = (long)get_total_nodes(lp);
    found = !mip || st->nsol > 0;

    switch (ret) {
    case OPTIMAL: case PRESOLVED:
        /* lp_solve leaves a column without rows at its infinite bound */
        st->model_status = fabs(get_objective(lp)) >= 1e29 ? MS_UNBOUNDED : MS_OPTIMAL;
        st->solver_status = SS_NORMAL;
        break;
    case SUBOPTIMAL:
        st->model_status = mip ? MS_INTEGER : MS_FEASIBLE;
        st->solver_status = st->stop_reason ? st->stop_reason
                          : st->timelimit > 0 && t >= st->timelimit ? SS_RESOURCE : SS_NORMAL;
        break;
    case INFEASIBLE:
        st->model_status = MS_INFEASIBLE; st->solver_status = SS_NORMAL;
        if (mip) {
            /* integer infeasible when the relaxation is feasible */
            for (j = 1; j <= get_Ncolumns(lp); j++) { set_int(lp, j, FALSE); set_semicont(lp, j, FALSE); }
            put_abortfunc(lp, NULL, NULL);
            ret = solve(lp);
            if (ret == OPTIMAL || ret == SUBOPTIMAL || ret == UNBOUNDED) st->model_status = MS_INTINFEAS;
        }
        break;
    case UNBOUNDED:
        st->model_status = MS_UNBOUNDED; st->solver_status = SS_NORMAL; break;
    case USERABORT: case TIMEOUT:
        st->solver_status = st->stop_reason ? st->stop_reason : ret == TIMEOUT ? SS_RESOURCE : SS_INTERRUPT;
        st->model_status = !found || (!mip && ret != SUBOPTIMAL) ? MS_NOSOLUTION : MS_INTEGER;
        break;
    default:
        st->model_status = MS_ERROR; st->solver_status = SS_FAILURE; break;
    }
    store_results(st, lp);
    st->lpobj = st->ipobj = st->obj;
    if (mip) {
        if (fabs(lp->real_solution) < 1e29) st->lpobj = lp->real_solution;
        st->bestint = st->nsol > 0 ? st->obj : 0;
        st->iptime = t;
    } else {
        st->lptime = t;
    }
    st->lp = lp;
    st->solved = 1;
    xa_cb_event(st, lp, 9);
    st->cb_env = NULL;
    st->cb_obj = NULL;
    xa_log(st, "Solve: model status %d, solver status %d, objective %.10g, iterations %ld (%s)\n",
           st->model_status, st->solver_status, st->obj, st->iters, get_statustext(lp, ret));
    if (st->conflict && st->model_status == MS_INFEASIBLE) xa_conflict(st, lp);
    return 0;
}

/* ---------------------------------------------------------------- results */

static double tolerance(xa_state *st)
{
    return st->tol_primal > 0 ? st->tol_primal : 1e-6;
}

double xa_slack(xa_state *st, int idx)
{
    double a = xa_value(st, idx, V_ACT), lb = xa_value(st, idx, V_LB), ub = xa_value(st, idx, V_UB);
    if (!XA_ISPINF(ub)) return ub - a;
    if (!XA_ISNINF(lb)) return a - lb;
    return -a;
}

/* one value of native index idx (columns first, then rows with Obj at n) */
double xa_value(xa_state *st, int idx, int what)
{
    int col = idx < st->ncols, k = col ? idx : idx - st->ncols;
    xa_item *it = col ? &st->cols[k] : &st->rows[k];
    int have = st->solved && (col ? k < st->res_cols : k < st->res_rows);

    switch (what) {
    case V_ACT:  return have ? (col ? st->x[k] : st->act[k]) : 0;
    case V_DUAL: return have ? (col ? st->dj[k] : st->dual[k]) : 0;
    case V_OBJ:  return col ? xa_get_coef(st, 0, k) : 0;
    case V_LB:   return it->lb;
    case V_UB:   return it->ub;
    case V_LBADJ:
        if (!col) return xa_slack(st, idx);
        return (it->status & ST_INT) && !XA_ISNINF(it->lb) ? ceil(it->lb - 1e-9) : it->lb;
    case V_UBADJ:
        if (!col) return xa_value(st, idx, V_DUAL);
        return (it->status & ST_INT) && !XA_ISPINF(it->ub) ? floor(it->ub + 1e-9) : it->ub;
    }
    return 0;
}

/* status bits of native index idx: its loaded bits, and the solution's basis and bound bits */
int xa_out_status(xa_state *st, int idx)
{
    int col = idx < st->ncols, k = col ? idx : idx - st->ncols;
    xa_item *it = col ? &st->cols[k] : &st->rows[k];
    int s = it->status & ~ST_OUTPUT;
    double v, tol = tolerance(st);

    if (!st->solved || (col ? k >= st->res_cols : k >= st->res_rows) || (!col && k == 0)) return s;
    v = col ? st->x[k] : st->act[k];
    if (col ? st->basic_c[k] : st->basic_r[k]) s |= ST_BASIS;
    else {
        if (!XA_ISNINF(it->lb) && fabs(v - it->lb) <= tol * (1 + fabs(it->lb))) s |= ST_ATLB;
        if (!XA_ISPINF(it->ub) && fabs(v - it->ub) <= tol * (1 + fabs(it->ub))) s |= ST_ATUB;
    }
    if ((!XA_ISNINF(it->lb) && v < it->lb - tol * (1 + fabs(it->lb)))
        || (!XA_ISPINF(it->ub) && v > it->ub + tol * (1 + fabs(it->ub))))
        s |= ST_INFEAS;
    return s;
}
