-- Database schema of the suite (PostgreSQL), one file for the program and the tests.
-- Tables: one for each business object's EntityTable / DBTable, and each table that the code's own
-- SQL names, with the columns that the accessors and that SQL use. Safe to load again:
-- tables are created only when missing, and the start rows are inserted only when absent.

-- The code writes dates into its SQL text as dd/MM/yyyy, so the database reads day first.
DO $$
BEGIN
	EXECUTE format('ALTER DATABASE %I SET datestyle TO ''ISO, DMY''', current_database());
EXCEPTION WHEN insufficient_privilege THEN
	RAISE NOTICE 'datestyle not set: the owner of the database must set it to ISO, DMY';
END
$$;
SET datestyle TO 'ISO, DMY';

-- named in SQL by ie.galrirel.accounts.sales.Customer
CREATE TABLE IF NOT EXISTS account_groups (
	master_cust text,
	slave_cust text,
	slave_depot text,
	master_depot smallint
);

-- class ie.torletec.dao.ActeeMapDAO
CREATE TABLE IF NOT EXISTS actee_map (
	id serial,
	operator_id integer,
	contact_id integer,
	actee_type text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ActionDAO
CREATE TABLE IF NOT EXISTS action (
	id serial,
	date_scheduled date,
	date_completed date,
	actee_map_id integer,
	seq integer,
	action_priority_id integer,
	service_enquiry_id integer,
	date_created timestamp,
	actor integer,
	created_by integer,
	action_type_id integer,
	comment text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ActionCustOpportunityMapDAO
CREATE TABLE IF NOT EXISTS action_cust_opportunity_map (
	id serial,
	action_id integer,
	opportunity_id integer,
	cust_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ActionPriorityDAO
CREATE TABLE IF NOT EXISTS action_priority (
	id serial,
	description text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ActionResultDAO
CREATE TABLE IF NOT EXISTS action_result (
	id serial,
	action_id integer,
	action_result_type_id integer,
	date_created timestamp,
	comment text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ActionStatusEventDAO
CREATE TABLE IF NOT EXISTS action_status_event (
	id serial,
	action_id integer,
	action_status_id integer,
	date_created timestamp,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ActionToDocumentMapDAO
CREATE TABLE IF NOT EXISTS action_to_document_map (
	id serial,
	document_location integer,
	action_id integer,
	document_number integer,
	document_id integer,
	mapping_document_type_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ActionTypeDAO
CREATE TABLE IF NOT EXISTS action_type (
	id serial,
	enq_status_modifier integer,
	description text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.AddressCategoryDAO
CREATE TABLE IF NOT EXISTS address_category (
	id serial,
	description text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.AndroidDevice
CREATE TABLE IF NOT EXISTS android_device (
	id serial,
	device_name text,
	person_name text,
	depot integer,
	android_device_type_id integer,
	mobile integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.AssetRegister
CREATE TABLE IF NOT EXISTS asset_reg (
	cod text NOT NULL,
	nominal_plondi text,
	nominal_accum_depn text,
	nominal_disposals text,
	description text,
	nominal_cost text,
	nominal_depn_exp text,
	equipment_suspense text,
	PRIMARY KEY (cod)
);

-- class ie.torletec.hire.AuditCdisposal
CREATE TABLE IF NOT EXISTS audit_cdisposal (
	audit_nsuk serial,
	audit_timestamp timestamp,
	contract integer,
	location integer,
	lin integer,
	qty integer,
	operator integer,
	audit_type integer,
	reg text,
	pdesc text,
	notes integer,
	returned integer,
	audit_operator integer,
	vcode integer,
	unit_sell numeric(15,4),
	discount numeric(15,4),
	PRIMARY KEY (audit_nsuk)
);

-- class ie.torletec.hire.AuditChdetail
CREATE TABLE IF NOT EXISTS audit_chdetail (
	audit_nsuk serial,
	date_from date,
	audit_timestamp timestamp,
	location integer,
	days_on_hire integer,
	depot integer,
	charge_period text,
	pdesc text,
	credit integer,
	vcode integer,
	date_started date,
	contract integer,
	lin integer,
	already_charged integer,
	package_name text,
	qty integer,
	operator integer,
	picked integer,
	audit_type integer,
	reg text,
	date_due_back date,
	pricetype text,
	notes integer,
	package_seq integer,
	cust text,
	audit_operator integer,
	already_invoiced text,
	time_out text,
	PRIMARY KEY (audit_nsuk)
);

-- class ie.torletec.hire.AuditChdetailext
CREATE TABLE IF NOT EXISTS audit_chdetailext (
	audit_nsuk serial,
	audit_timestamp timestamp,
	location integer,
	contract integer,
	status integer,
	lin integer,
	charge_line integer,
	audit_type integer,
	date_in date,
	audit_operator integer,
	width text,
	height text,
	length text,
	PRIMARY KEY (audit_nsuk)
);

-- class ie.torletec.hire.AuditChead
CREATE TABLE IF NOT EXISTS audit_chead (
	audit_nsuk serial,
	site integer,
	audit_timestamp timestamp,
	contract integer,
	location integer,
	invoiced_to date,
	operator smallint,
	order_no text,
	dat date,
	manual_ref integer,
	audit_type integer,
	depot integer,
	tender text,
	policy text,
	quotation text,
	note integer,
	calendar text,
	audit_operator integer,
	cust text,
	deposit text,
	tim text,
	PRIMARY KEY (audit_nsuk)
);

-- class ie.torletec.hire.AuditCodetail
CREATE TABLE IF NOT EXISTS audit_codetail (
	audit_nsuk serial,
	audit_timestamp timestamp,
	contract integer,
	location integer,
	lin integer,
	barcode text,
	product_type integer,
	operator integer,
	product text,
	picked text,
	audit_type integer,
	invoice_when text,
	notes integer,
	quotation text,
	audit_operator integer,
	vcode integer,
	unit_cost numeric(15,4),
	unit_sell numeric(15,4),
	PRIMARY KEY (audit_nsuk)
);

-- named in SQL by ie.galrirel.accounts.nominal.Nominal, ie.galrirel.accounts.salesUI.ifrmLodgement
CREATE TABLE IF NOT EXISTS bank_accounts (
	cod text,
	currency_id text
);

-- class ie.torletec.hire.calc.BankHoliday
CREATE TABLE IF NOT EXISTS bank_holiday (
	nsuk serial,
	date date,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.nominal.BankReconciliation, ie.galrirel.accounts.nominal.NominalTransaction
CREATE TABLE IF NOT EXISTS banknlxref (
	cleared integer,
	nltrans_id integer,
	bank_rec_id integer
);

-- class ie.galrirel.barcode.Barcode
CREATE TABLE IF NOT EXISTS barcode (
	nsuk serial,
	ean text,
	product_type integer,
	supplier text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.BrandDAO
CREATE TABLE IF NOT EXISTS brand (
	id serial,
	name text,
	cat_tree_id integer,
	url text,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.ContractDisposal
CREATE TABLE IF NOT EXISTS c_disposal (
	nsuk serial,
	contract integer,
	discount numeric(15,4),
	quotation_line integer,
	pdesc text,
	asset_reg text,
	qty integer,
	status integer,
	operator integer,
	note integer,
	line_number integer,
	unit_sell numeric(15,4),
	vcode smallint,
	invoice_when text,
	unit_cost numeric(15,4),
	reg text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.ContractRental
CREATE TABLE IF NOT EXISTS c_rental (
	nsuk serial,
	contract integer,
	discount numeric(15,4),
	charge_period text,
	quotation_line integer,
	date_from date,
	time_out timestamp,
	time_due_back timestamp,
	pdesc text,
	qty integer,
	asset_reg text,
	status integer,
	operator smallint,
	note integer,
	line_number smallint,
	date_due_back date,
	time_in timestamp,
	date_started date,
	date_in date,
	vcode smallint,
	reg text,
	charge_line integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.ContractSale
CREATE TABLE IF NOT EXISTS c_sale (
	nsuk serial,
	contract integer,
	discount numeric(15,4),
	quotation_line integer,
	qty numeric(15,4),
	status integer,
	operator integer,
	note integer,
	line_number integer,
	unit_sell numeric(15,4),
	std_price numeric(15,4),
	product_type integer,
	vcode integer,
	invoice_when text,
	unit_cost numeric(15,4),
	list_price numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.ContractSaleAllocation
CREATE TABLE IF NOT EXISTS c_sale_allocation (
	nsuk serial,
	gidetail integer,
	detail integer,
	quantity numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.torletec.hire.ProcessEquipmentTypeCostAnalysis, ie.torletec.hire.ProcessSingleItemCostAnalysis
CREATE TABLE IF NOT EXISTS ca_costs (
	pdesc text,
	costs numeric(15,4),
	cod text,
	asset_reg text
);

-- named in SQL by ie.torletec.hire.ProcessEquipmentTypeCostAnalysis, ie.torletec.hire.ProcessSingleItemCostAnalysis
CREATE TABLE IF NOT EXISTS ca_revenue (
	revenue text,
	pdesc text,
	cod text,
	asset_reg text
);

-- class ie.galrirel.hire.HireCalendar
CREATE TABLE IF NOT EXISTS calendar (
	dat date NOT NULL,
	nam text NOT NULL,
	typ text,
	PRIMARY KEY (dat, nam)
);

-- class ie.torletec.hire.scaffolding.data.CallQueue
CREATE TABLE IF NOT EXISTS call_queue (
	nsuk serial,
	notes text,
	time_last_called timestamp,
	called_by_id smallint,
	team_leader_id integer,
	calling_date date,
	call_success text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.sales.ProcessLodgement
CREATE TABLE IF NOT EXISTS cash (
	tim text,
	cash_ac text,
	dat date,
	lodgement text
);

-- class ie.torletec.dao.CategoryTreeDAO
CREATE TABLE IF NOT EXISTS category_tree (
	id serial,
	parent integer,
	descr text,
	PRIMARY KEY (id)
);

-- class ie.galrirel.PurchaseOrder.CcDetail
CREATE TABLE IF NOT EXISTS cc_detail (
	nsuk serial,
	claim_value numeric(15,2),
	product_type integer,
	qty_absorbed numeric(15,4),
	claim_absorbed numeric(15,4),
	parked_on smallint,
	qty numeric(15,4),
	note integer,
	complete boolean,
	cc_head integer,
	target_nsuk integer,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.PurchaseOrder.CreditClaim
CREATE TABLE IF NOT EXISTS cc_head (
	nsuk serial,
	date_entered date,
	rti_reference text,
	claim_type integer,
	goods numeric(15,4),
	status smallint,
	lock_count integer,
	note integer,
	completed smallint,
	total numeric(15,2),
	contact integer,
	supplier text,
	internal_note integer,
	claim_number integer,
	location smallint,
	vat numeric(15,2),
	entered_by smallint,
	location_name text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.purchases.PurchaseCCDetail
CREATE TABLE IF NOT EXISTS ccentre (
	description text,
	cod text
);

-- class ie.torletec.hire.Cdisposal
CREATE TABLE IF NOT EXISTS cdisposal (
	contract integer NOT NULL,
	lin smallint NOT NULL,
	location integer NOT NULL,
	unit_sell numeric(15,4),
	vcode smallint,
	discount numeric(15,4),
	notes smallint,
	pdesc text,
	qty integer,
	operator smallint,
	reg text,
	returned integer,
	PRIMARY KEY (contract, lin, location)
);

-- class ie.torletec.dao.CertificateToWsJobTemplateMapDAO
CREATE TABLE IF NOT EXISTS certificate_to_ws_job_template_map (
	id serial,
	ws_job_template_id integer,
	job_certificate_text_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.ChargeLines
CREATE TABLE IF NOT EXISTS charge_lines (
	nsuk serial,
	month numeric(15,4),
	min_charge numeric(15,4),
	period text,
	pricelist integer,
	day4 numeric(15,4),
	date_from date,
	contract_line integer,
	pdesc text,
	date_to date,
	day6 numeric(15,4),
	same numeric(15,4),
	week numeric(15,4),
	day1 numeric(15,4),
	day5 numeric(15,4),
	half_day numeric(15,4),
	day2 numeric(15,4),
	weekend numeric(15,4),
	day3 numeric(15,4),
	hr numeric(15,4),
	package text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.ChargeLinesDtwrMapDAO
CREATE TABLE IF NOT EXISTS charge_lines_dtwr_map (
	id serial,
	charge_lines_id integer,
	day_to_week_ratio_hdr_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.ChargeRate
CREATE TABLE IF NOT EXISTS charge_rate (
	nsuk serial,
	month numeric(15,4),
	min_charge numeric(15,4),
	pricelist integer,
	day4 numeric(15,4),
	pdesc text,
	day6 numeric(15,4),
	same numeric(15,4),
	week numeric(15,4),
	day1 numeric(15,4),
	half_day numeric(15,4),
	day5 numeric(15,4),
	day2 numeric(15,4),
	weekend numeric(15,4),
	hr numeric(15,4),
	day3 numeric(15,4),
	package text,
	pdesc_desc text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.Chdetail
CREATE TABLE IF NOT EXISTS chdetail (
	contract integer NOT NULL,
	lin smallint NOT NULL,
	location integer NOT NULL,
	charge_period text,
	date_from date,
	already_invoiced numeric(15,4),
	picked integer,
	qty integer,
	already_charged smallint,
	package_name text,
	day6 numeric(15,4),
	date_due_back date,
	week numeric(15,4),
	date_started date,
	cust text,
	vcode integer,
	pricetype text,
	half_day numeric(15,4),
	day5 numeric(15,4),
	depot smallint,
	hr numeric(15,4),
	min_charge numeric(15,4),
	discount numeric(15,4),
	day4 numeric(15,4),
	notes integer,
	days_on_hire integer,
	time_out timestamp,
	pdesc text,
	package_seq smallint,
	operator integer,
	same numeric(15,4),
	day1 numeric(15,4),
	credit smallint,
	day2 numeric(15,4),
	reg text,
	day3 numeric(15,4),
	id integer,
	cnt integer,
	PRIMARY KEY (contract, lin, location)
);

-- class ie.torletec.dao.ChdetailDtwr
CREATE TABLE IF NOT EXISTS chdetail_dtwr (
	id serial,
	chdetail_id integer,
	day_to_week_ratio_hdr_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ChdetailLocationDAO
CREATE TABLE IF NOT EXISTS chdetail_location (
	contract integer NOT NULL,
	location integer NOT NULL,
	lin integer NOT NULL,
	customer_location_id integer,
	PRIMARY KEY (contract, location, lin)
);

-- class ie.torletec.hire.Chdetailext
CREATE TABLE IF NOT EXISTS chdetailext (
	contract integer NOT NULL,
	lin smallint NOT NULL,
	location smallint NOT NULL,
	date_in date,
	width numeric(15,4),
	height numeric(15,4),
	length numeric(15,4),
	status integer,
	charge_line integer,
	PRIMARY KEY (contract, lin, location)
);

-- class ie.torletec.hire.Chead
CREATE TABLE IF NOT EXISTS chead (
	contract integer NOT NULL,
	location integer NOT NULL,
	quotation text,
	policy text,
	deposit numeric(15,4),
	invoiced_to date,
	note integer,
	calendar text,
	order_no text,
	cust text,
	dat date,
	sales_disc numeric(15,4),
	manual_ref integer,
	tim timestamp,
	hire_disc numeric(15,4),
	tender text,
	id integer,
	depot integer,
	operator integer,
	site integer,
	product_type text,
	qty numeric(15,4),
	nsuk text,
	date_from date,
	PRIMARY KEY (contract, location)
);

-- class ie.torletec.dao.CheadToPersonMapDAO
CREATE TABLE IF NOT EXISTS chead_to_person_map (
	id serial,
	person_id integer,
	chead_contract integer,
	reference text,
	chead_location integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.Cheadext
CREATE TABLE IF NOT EXISTS cheadext (
	contract integer NOT NULL,
	location integer NOT NULL,
	customer_contact integer,
	internal_note integer,
	PRIMARY KEY (contract, location)
);

-- class ie.torletec.cheque.data.ChequeHistoryDetail
CREATE TABLE IF NOT EXISTS cheque_hist_det (
	nsuk serial,
	printed_by integer,
	cheque_status integer,
	cheque_number integer,
	printed_on timestamp,
	cheque_history_id integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.cheque.data.ChequeHistory
CREATE TABLE IF NOT EXISTS cheque_history (
	nsuk serial,
	pledger_id integer,
	print_count integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.cheque.data.ChequePrintControl
CREATE TABLE IF NOT EXISTS cheque_print_ctl (
	nsuk serial,
	next_cheque_number integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.ContractProductAllocation, ie.torletec.hire.CodAllocation
CREATE TABLE IF NOT EXISTS cod_allocation (
	nsuk serial,
	contract integer,
	gidetail integer,
	pt_serial integer,
	lin integer,
	location integer,
	quantity numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.CodBundleItem
CREATE TABLE IF NOT EXISTS cod_bundle_item (
	nsuk serial,
	lin integer,
	contract integer,
	location integer,
	bundle_product_id integer,
	qty numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.Codetail
CREATE TABLE IF NOT EXISTS codetail (
	contract integer NOT NULL,
	lin smallint NOT NULL,
	location integer NOT NULL,
	quotation text,
	product text,
	discount numeric(15,4),
	notes integer,
	qty numeric(15,4),
	picked text,
	unit_sell numeric(15,4),
	product_type integer,
	invoice_when text,
	unit_cost numeric(15,4),
	barcode text,
	operator integer,
	vcode integer,
	PRIMARY KEY (contract, lin, location)
);

-- class ie.torletec.dao.CodetailDimensionDAO
CREATE TABLE IF NOT EXISTS codetail_dimension (
	contract integer NOT NULL,
	location integer NOT NULL,
	lin integer NOT NULL,
	width numeric(15,4),
	height numeric(15,4),
	length numeric(15,4),
	PRIMARY KEY (contract, location, lin)
);

-- class ie.torletec.dao.CodetailFeatureXRef
CREATE TABLE IF NOT EXISTS codetail_feature_xref (
	id serial,
	contract integer,
	location integer,
	lin integer,
	sale_line_feature_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.CodetailLocationDAO
CREATE TABLE IF NOT EXISTS codetail_location (
	contract integer NOT NULL,
	location integer NOT NULL,
	lin integer NOT NULL,
	customer_location_id integer,
	PRIMARY KEY (contract, location, lin)
);

-- class ie.torletec.dao.CodetailPackageLinkDAO
CREATE TABLE IF NOT EXISTS codetail_package_link (
	contract integer NOT NULL,
	location integer NOT NULL,
	lin integer NOT NULL,
	package_name text,
	package_seq smallint,
	PRIMARY KEY (contract, location, lin)
);

-- class ie.galrirel.accounts.common.Company
CREATE TABLE IF NOT EXISTS company (
	phone text,
	nam text,
	fax text,
	vat text,
	add4 text,
	add3 text,
	add2 text,
	add1 text
);

-- class ie.galrirel.accounts.sales.CustomerContact
CREATE TABLE IF NOT EXISTS contact (
	nsuk serial,
	cod text,
	phone text,
	greeting text,
	typ text,
	fax text,
	csv text DEFAULT 'N',
	depot smallint,
	pdf text DEFAULT 'N',
	mdb text DEFAULT 'N',
	email text,
	xsl text DEFAULT 'N',
	nam text,
	plantlist integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.Contract
CREATE TABLE IF NOT EXISTS contract (
	nsuk serial,
	date_entered date,
	price_list integer,
	date_from date,
	date_to date,
	time_from timestamp,
	calendar text,
	internal_note integer,
	customer_contact integer,
	depot integer,
	discount_structure integer,
	manual_docket integer,
	location integer,
	number integer,
	policy text,
	time_to timestamp,
	time_entered timestamp,
	customer text,
	sales_rep integer,
	"order" integer,
	operator integer,
	status integer,
	note integer,
	order_no text,
	site integer,
	ref text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.ContractSuspend
CREATE TABLE IF NOT EXISTS contract_suspend (
	contract integer NOT NULL,
	cust text NOT NULL,
	depot smallint NOT NULL,
	dat date,
	suspended text,
	operator smallint,
	ser integer,
	PRIMARY KEY (contract, cust, depot)
);

-- named in SQL by ie.galrirel.accounts.salesUI.ImportCustTxSSIfrm, ie.galrirel.accounts.salesUI.ImportCustomerSSIfrm
CREATE TABLE IF NOT EXISTS conv_customer (
	old_code text,
	new_code text
);

-- named in SQL by ie.galrirel.accounts.commonUI.importer.ImportPlantRegisterIFrame
CREATE TABLE IF NOT EXISTS conv_plant (
	old_code text,
	new_pdesc text,
	new_reg text
);

-- named in SQL by ie.galrirel.PurchaseOrderUI.DlgPOFromSpreadSheet, ie.galrirel.accounts.stock.productimport.ImportProductSSFrame
CREATE TABLE IF NOT EXISTS conv_supplier (
	old_code text,
	new_code text
);

-- class ie.torletec.dao.CorderIheadMapDAO
CREATE TABLE IF NOT EXISTS corder_ihead_map (
	id serial,
	ihead_id integer,
	custorder_id integer,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.stock.ProductTypeDB
CREATE TABLE IF NOT EXISTS cost_price (
	pt_supplier text
);

-- class ie.torletec.dao.CreditLetterTextDAO
CREATE TABLE IF NOT EXISTS credit_letter_text (
	nsuk serial,
	text_body text,
	active text,
	nam text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.sales.Customer
CREATE TABLE IF NOT EXISTS csearch (
	word text,
	depot smallint,
	cod text
);

-- named in SQL by ie.galrirel.accounts.sales.rptAgedDebtAcGroup, ie.galrirel.accounts.sales.rptSuspended
CREATE TABLE IF NOT EXISTS csuspend (
	depot smallint,
	cod text
);

-- class ie.torletec.dao.CumulativeStockCountDAO
CREATE TABLE IF NOT EXISTS cumulative_stock_count (
	id serial,
	stock_count_type integer,
	product_type integer,
	stock_count_date date,
	zone text,
	operator integer,
	qty numeric(15,4),
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.sales.Customer
CREATE TABLE IF NOT EXISTS cust (
	cod text NOT NULL,
	depot smallint NOT NULL,
	suspend text,
	nam text,
	statement_form integer,
	include_images text,
	location smallint,
	add4 text,
	charge_deliv text,
	cc_status smallint,
	add3 text,
	add2 text,
	price_cat text,
	add1 text,
	balance numeric(15,2),
	staff integer,
	new_account text,
	credit_days smallint,
	hire_disc numeric(15,4),
	cust_status_id integer,
	account_type text,
	calendar text,
	last_pay numeric(15,4),
	"limit" numeric(15,2),
	vat_exempt text,
	consolidate integer,
	bad_debt text,
	charge_fuel text,
	period date,
	operator smallint,
	dat date,
	statement text,
	unallocated numeric(15,4),
	tender text,
	id integer,
	last_paid date,
	order_req text,
	policy text,
	sales_disc numeric(15,4),
	notes integer,
	PRIMARY KEY (cod, depot)
);

-- named in SQL by ie.galrirel.accounts.sales.collectableDebtReport.ProcessCollectableDebtEnquiry, ie.galrirel.accounts.salesUI.ifrmAgedDebtView
CREATE TABLE IF NOT EXISTS cust_age (
	balance integer,
	current text,
	age1 text,
	age2 text,
	age3 text,
	age4 text,
	depot integer,
	cod text
);

-- class ie.galrirel.accounts.sales.CustExt
CREATE TABLE IF NOT EXISTS cust_ext (
	cod text NOT NULL,
	depot integer NOT NULL,
	popup_note integer,
	sales_rep integer,
	vatcode smallint,
	credit_controller integer,
	vatnumber text,
	apply_cr_limit integer,
	restock text,
	PRIMARY KEY (cod, depot)
);

-- class ie.torletec.hire.CustOrder
CREATE TABLE IF NOT EXISTS cust_order (
	nsuk serial,
	quotation integer,
	date_entered date,
	price_list integer,
	date_from date,
	date_to date,
	time_from timestamp,
	calendar text,
	internal_note integer,
	customer_contact integer,
	depot integer,
	discount_structure integer,
	manual_docket integer,
	location integer,
	number integer,
	policy text,
	time_to timestamp,
	time_entered timestamp,
	customer text,
	sales_rep integer,
	operator integer,
	status integer,
	note integer,
	order_no text,
	site integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.CustOrderToPersonMapDAO
CREATE TABLE IF NOT EXISTS cust_order_to_person_map (
	id serial,
	cust_order_id integer,
	person_id integer,
	reference text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.CustOrderToSigcapQueueMapDAO
CREATE TABLE IF NOT EXISTS cust_order_to_sigcap_queue_map (
	id serial,
	cust_order_id integer,
	sigcap_queue_id integer,
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.sales.CustomerStatusHistory
CREATE TABLE IF NOT EXISTS cust_status_hist (
	nsuk serial,
	operator1_id smallint,
	cust_id text,
	description text,
	depot smallint,
	operator2_id smallint,
	date date,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.sales.CustomerList
CREATE TABLE IF NOT EXISTS custlist (
	cust text NOT NULL,
	depot smallint NOT NULL,
	list_name text NOT NULL,
	PRIMARY KEY (cust, depot, list_name)
);

-- named in SQL by ie.galrirel.accounts.sales.Customer
CREATE TABLE IF NOT EXISTS customer_class (
	nsuk integer,
	depot smallint,
	cust text
);

-- class ie.torletec.dao.CustomerLocationDAO
CREATE TABLE IF NOT EXISTS customer_location (
	id serial,
	description text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.CustomerRequestEquipmentDAO
CREATE TABLE IF NOT EXISTS customer_request_equipment (
	id serial,
	pdesc_id integer,
	customer_request_head_id integer,
	fromdate date,
	todate date,
	qty integer,
	weekly_rate numeric(15,4),
	comment text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.CustomerRequestHeadDAO
CREATE TABLE IF NOT EXISTS customer_request_head (
	id serial,
	creation_date date,
	custsite_id integer,
	contact_id integer,
	document_request_type_id integer,
	document_id integer,
	customer_request_status_id integer,
	cust_id integer,
	comment text,
	lat numeric(15,4),
	lng numeric(15,4),
	customer_ref text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.CustomerRequestStatusDAO
CREATE TABLE IF NOT EXISTS customer_request_status (
	id serial,
	description text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.CustomerURLDAO
CREATE TABLE IF NOT EXISTS customer_url (
	id serial,
	web_address_url text,
	customer_id integer,
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.sales.CustomerSite
CREATE TABLE IF NOT EXISTS custsite (
	cust text NOT NULL,
	site integer NOT NULL,
	depot smallint NOT NULL,
	active text,
	phone text,
	distance integer,
	add2 text,
	fax text,
	calendar text,
	add1 text,
	add4 text,
	description text,
	project integer,
	add3 text,
	id integer,
	PRIMARY KEY (cust, site, depot)
);

-- class ie.torletec.dao.CustsiteTreeDAO
CREATE TABLE IF NOT EXISTS custsite_tree (
	id serial,
	custsite_id integer,
	parent_custsite_id integer,
	lft integer,
	rgt integer,
	reference text,
	address_category_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.DatabaseBuildDao
CREATE TABLE IF NOT EXISTS databasebuild (
	id serial,
	gen_build_num integer,
	date_run date,
	ver_build_num integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.DayToWeekRatioDtlDAO
CREATE TABLE IF NOT EXISTS day_to_week_ratio_dtl (
	id serial,
	day3 numeric(15,4),
	week_number integer,
	day2 numeric(15,4),
	day1 numeric(15,4),
	day6 numeric(15,4),
	day5 numeric(15,4),
	day4 numeric(15,4),
	day_to_week_ratio_hdr_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.DayToWeekRatioHdrDAO
CREATE TABLE IF NOT EXISTS day_to_week_ratio_hdr (
	id serial,
	nam text,
	PRIMARY KEY (id)
);

-- class ie.galrirel.quotations.DeliveryDocketDetail
CREATE TABLE IF NOT EXISTS ddoc_detail (
	qty double precision,
	product_type integer,
	location integer,
	delivery_docket integer,
	vcode integer,
	lin integer,
	order_detail text
);

-- class ie.galrirel.quotations.DeliveryDocketHeader
CREATE TABLE IF NOT EXISTS ddoc_head (
	dat date,
	location integer,
	nsuk serial,
	depot integer,
	cust text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.quotations.DeliveryDocketHeader, ie.galrirel.quotations.SalesOrderHeader
CREATE TABLE IF NOT EXISTS ddso_xref (
	sales_order text,
	delivery_docket integer
);

-- class ie.galrirel.accounts.common.DefaultProfile
CREATE TABLE IF NOT EXISTS default_profile (
	nsuk serial,
	key_name text,
	description text,
	key_value text,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.common.Depot
CREATE TABLE IF NOT EXISTS depot (
	cod smallint NOT NULL,
	phone text,
	delivery_no integer,
	return_no integer,
	add2 text,
	exchange_no integer,
	default_cash text,
	fax text,
	cash_invoice_no integer,
	dev_name text,
	add1 text,
	remote_machine text,
	contract_no integer,
	from_seq smallint,
	transfer_no integer,
	acdepot smallint,
	cost_centre text,
	remote text,
	invoice_no integer,
	crnote_no integer,
	descr text,
	add4 text,
	unload_info text,
	remote_prefix text,
	invoice_prefix text,
	to_seq smallint,
	add3 text,
	adjustment_no integer,
	PRIMARY KEY (cod)
);

-- class ie.galrirel.accounts.common.Department
CREATE TABLE IF NOT EXISTS dept (
	nsuk serial,
	cod text,
	descr text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.PurchaseOrder.rptOutstandingClaims, ie.galrirel.accounts.common.Department
CREATE TABLE IF NOT EXISTS dept_group (
	descr text,
	nsuk integer,
	dept text,
	cod text
);

-- class ie.torletec.dao.DeviceRequestToCustomerRequestMap
CREATE TABLE IF NOT EXISTS device_request_to_customer_request_map (
	id serial,
	customer_request_head_id integer,
	device_request_no integer,
	device_id integer,
	PRIMARY KEY (id)
);

-- class ie.galrirel.quotations.DiscountStructureDB
CREATE TABLE IF NOT EXISTS disc_struct (
	nsuk integer,
	cod text,
	discount numeric(15,4),
	department text,
	dept_group text
);

-- class ie.torletec.hire.Disposals
CREATE TABLE IF NOT EXISTS disposals (
	ser serial,
	sales_period date,
	disposal_type text,
	unit_depn numeric(15,4),
	pdesc text,
	asset_reg text,
	qty integer,
	nominal_period date,
	unit_sell numeric(15,4),
	dat date,
	cust text,
	invoice_ref text,
	unit_cost numeric(15,4),
	depot smallint,
	location smallint,
	reg text,
	PRIMARY KEY (ser)
);

-- class ie.torletec.hire.Disptypes
CREATE TABLE IF NOT EXISTS disptypes (
	cod text NOT NULL,
	description text,
	PRIMARY KEY (cod)
);

-- class ie.torletec.hire.Dispxref
CREATE TABLE IF NOT EXISTS dispxref (
	ser serial,
	purchase integer,
	unit_cost numeric(15,4),
	typ text,
	qty smallint,
	asset_reg text,
	unit_dep numeric(15,4),
	disposal integer,
	PRIMARY KEY (ser)
);

-- class ie.torletec.dao.DocumentRequestTypeDAO
CREATE TABLE IF NOT EXISTS document_request_type (
	id serial,
	description text,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.sales.Sledger, ie.galrirel.accounts.sales.rptAgedDebtAcGroup
CREATE TABLE IF NOT EXISTS dparams (
	period integer
);

-- class ie.torletec.hire.Driver
CREATE TABLE IF NOT EXISTS driver (
	nsuk serial,
	cod text,
	pdesc text,
	asset_reg text,
	name text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.purchases.ProcessRemittance, ie.galrirel.accounts.purchases.ProcessRemittanceAIBSEPA
CREATE TABLE IF NOT EXISTS eft_control (
	next_file_num text,
	next_vol_num text
);

-- class ie.torletec.hire.Except
CREATE TABLE IF NOT EXISTS "except" (
	invoice_ref integer NOT NULL,
	location smallint NOT NULL,
	depot smallint NOT NULL,
	cust text NOT NULL,
	dat date,
	amount_paid numeric(15,2),
	contract integer,
	period date,
	amount_due numeric(15,2),
	tim timestamp,
	note integer,
	operator smallint,
	PRIMARY KEY (invoice_ref, location, depot, cust)
);

-- class ie.torletec.dao.FeatureDAO
CREATE TABLE IF NOT EXISTS feature (
	id serial,
	feature_name text,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.equipment.FleetGidXref
CREATE TABLE IF NOT EXISTS fleet_gid_xref (
	nsuk serial,
	gi_detail integer,
	pcost integer,
	pt_serial integer,
	quantity numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.purchases.ProcessPurchaseEOM, ie.galrirel.accounts.sales.ProcessSalesEOM
CREATE TABLE IF NOT EXISTS freeze_gid (
	period integer,
	qty_absorbed numeric(15,4),
	gi_detail text,
	qty_received numeric(15,4),
	qty_invoiced numeric(15,4)
);

-- named in SQL by ie.torletec.hire.Chead
CREATE TABLE IF NOT EXISTS full_chead (
	contract integer,
	location integer
);

-- class ie.torletec.hire.scaffolding.data.ScaffoldingGang
CREATE TABLE IF NOT EXISTS gang (
	nsuk serial,
	gang_leader_id integer,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.PurchaseOrder.GiDetail
CREATE TABLE IF NOT EXISTS gi_detail (
	nsuk serial,
	qty_claimed numeric(15,4),
	qty_absorbed numeric(15,4),
	stock_period date,
	cod_location smallint,
	qty_returned numeric(15,4),
	costed smallint,
	cc_detail integer,
	date_received date,
	location smallint,
	pi_detail integer,
	serial_number text,
	pdesc text,
	unit_net_cost numeric(15,4),
	asset_reg text,
	lock_count integer,
	qty_received numeric(15,4),
	cod_lin smallint,
	gi_head integer,
	product_type integer,
	cod_contract integer,
	qty_passed numeric(15,4),
	order_type integer,
	original_gid integer,
	qty_invoiced numeric(15,4),
	po_detail integer,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.PurchaseOrder.ProcessGoodsInward, ie.galrirel.PurchaseOrder.rptReports
CREATE TABLE IF NOT EXISTS gi_head (
	delivery_ref text,
	gi_number text,
	inspected text,
	nsuk integer,
	supplier text,
	date_entered date,
	operator text,
	location integer,
	chead_location text,
	chead_contract text
);

-- class ie.torletec.hire.HAccess
CREATE TABLE IF NOT EXISTS haccess (
	pdesc text NOT NULL,
	package text NOT NULL,
	qty smallint,
	PRIMARY KEY (pdesc, package)
);

-- named in SQL by ie.galrirel.hire.rptPlantUtil
CREATE TABLE IF NOT EXISTS hanal (
	cross_hire text,
	period integer,
	cod text,
	cm_sales text
);

-- class ie.torletec.hire.calc.HireCalculationMessage
CREATE TABLE IF NOT EXISTS hire_calc_msg (
	nsuk serial,
	message text,
	date date,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.HireDept
CREATE TABLE IF NOT EXISTS hire_dept (
	nsuk serial,
	descr text,
	nominal text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.HireDeptGroup
CREATE TABLE IF NOT EXISTS hire_dept_group (
	nsuk serial,
	descr text,
	hire_dept integer,
	nominal text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.HirePeriod
CREATE TABLE IF NOT EXISTS hireperiod (
	cod text NOT NULL,
	description text,
	PRIMARY KEY (cod)
);

-- class ie.torletec.hire.HireMovement
CREATE TABLE IF NOT EXISTS hm_rental (
	nsuk serial,
	contract integer,
	discount numeric(15,4),
	charge_period text,
	quotation_line integer,
	date_from date,
	time_out timestamp,
	time_due_back timestamp,
	pdesc text,
	qty integer,
	asset_reg text,
	status integer,
	operator integer,
	note integer,
	line_number integer,
	date_due_back date,
	time_in timestamp,
	date_in date,
	vcode integer,
	reg text,
	charge_line integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.Hmdetail
CREATE TABLE IF NOT EXISTS hmdetail (
	doc_type smallint NOT NULL,
	doc_number integer NOT NULL,
	location smallint NOT NULL,
	contract_line smallint NOT NULL,
	contract_location smallint,
	contract integer,
	charge_period text,
	notes integer,
	pdesc text,
	qty integer,
	lock_count integer,
	status integer,
	total_days integer,
	dat date,
	tim timestamp,
	dayes integer,
	reg text,
	id integer,
	PRIMARY KEY (doc_type, doc_number, location, contract_line)
);

-- class ie.torletec.dao.HmdetailMeterreadingMapDAO
CREATE TABLE IF NOT EXISTS hmdetail_meterreading_map (
	id serial,
	hmdetail_id integer,
	ws_meter_readings_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.Hmdisposal
CREATE TABLE IF NOT EXISTS hmdisposal (
	doc_type smallint NOT NULL,
	doc_number integer NOT NULL,
	location smallint NOT NULL,
	contract_line smallint NOT NULL,
	contract_location smallint,
	contract integer,
	notes integer,
	pdesc text,
	qty integer,
	lock_count integer,
	status integer,
	reg text,
	PRIMARY KEY (doc_type, doc_number, location, contract_line)
);

-- class ie.torletec.hire.Hmhead
CREATE TABLE IF NOT EXISTS hmhead (
	doc_type smallint NOT NULL,
	doc_number integer NOT NULL,
	location smallint NOT NULL,
	cod text,
	notes integer,
	promised date,
	pdesc text,
	asset_reg text,
	status integer,
	id integer,
	operator smallint,
	completed date,
	driver integer,
	invoiced integer,
	work_list integer,
	dat date,
	cust text,
	manual_ref integer,
	tim timestamp,
	depot smallint,
	requested date,
	image_ref_id integer,
	site text,
	PRIMARY KEY (doc_type, doc_number, location)
);

-- class ie.torletec.dao.HmheadExtDAO
CREATE TABLE IF NOT EXISTS hmhead_ext (
	id serial,
	contact_id integer,
	site_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.Hmsales
CREATE TABLE IF NOT EXISTS hmsales (
	doc_type smallint NOT NULL,
	doc_number integer NOT NULL,
	location smallint NOT NULL,
	contract_line smallint NOT NULL,
	product text,
	contract_location smallint,
	contract integer,
	notes integer,
	qty numeric(15,4),
	lock_count integer,
	status integer,
	PRIMARY KEY (doc_type, doc_number, location, contract_line)
);

-- class ie.torletec.hire.Hrates
CREATE TABLE IF NOT EXISTS hrates (
	nsuk serial,
	min_charge numeric(15,4),
	day4 numeric(15,4),
	pdesc text,
	same numeric(15,4),
	day6 numeric(15,4),
	week numeric(15,4),
	day1 numeric(15,4),
	half_day numeric(15,4),
	day5 numeric(15,4),
	day2 numeric(15,4),
	tender text,
	day3 numeric(15,4),
	hr numeric(15,4),
	package text,
	pdesc_desc text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.HratesDtwrMapDAO
CREATE TABLE IF NOT EXISTS hrates_dtwr_map (
	id serial,
	hrates_id integer,
	day_to_week_ratio_hdr_id integer,
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.sales.InvoiceDisposalDetail
CREATE TABLE IF NOT EXISTS iddetail (
	nsuk serial,
	ac_location smallint,
	pdesc text,
	asset_reg text,
	qty integer,
	goods numeric(15,4),
	note integer,
	disposal integer,
	line_number integer,
	unit_sell numeric(15,4),
	cust text,
	vrate numeric(15,4),
	ref integer,
	plondi numeric(15,4),
	doc_type text,
	nominal text,
	reg text,
	vat numeric(15,2),
	vcode smallint,
	location integer,
	price numeric(15,4),
	cost numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.sales.InvoiceHireDetail
CREATE TABLE IF NOT EXISTS ihdetail (
	nsuk serial,
	return_docket text,
	ac_location smallint,
	charge_period text,
	min_applied text,
	time_charged numeric(15,4),
	qty integer,
	typ text,
	goods numeric(15,4),
	date_in date,
	cust text,
	vcode integer,
	vrate numeric(15,4),
	doc_type text,
	plant_ref text,
	location integer,
	rate numeric(15,4),
	discount numeric(15,4),
	plant_desc text,
	note integer,
	line_number integer,
	time_in timestamp,
	ref integer,
	nominal text,
	dayes integer,
	vat numeric(15,2),
	date_out date,
	operator integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.IhdetailChargeLinesMapDAO
CREATE TABLE IF NOT EXISTS ihdetail_charge_lines_map (
	id serial,
	charge_lines_id integer,
	ihdetail_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.IhdetailLocationDAO
CREATE TABLE IF NOT EXISTS ihdetail_location (
	ihdetail_id integer NOT NULL,
	customer_location_id integer,
	PRIMARY KEY (ihdetail_id)
);

-- class ie.galrirel.accounts.sales.Ihead
CREATE TABLE IF NOT EXISTS ihead (
	nsuk serial,
	return_docket integer,
	contract integer,
	ac_location smallint,
	printed text,
	typ text,
	goods numeric(15,4),
	dat date,
	cust text,
	doc_type text,
	credited text,
	location integer,
	delivery_2 text,
	tot numeric(15,4),
	period date,
	manual integer,
	delivery_1 text,
	cc text,
	sales_rep integer,
	operator integer,
	note integer,
	order_no text,
	ref integer,
	site integer,
	vat numeric(15,2),
	product_type text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.IheadCheadSledBridge
CREATE TABLE IF NOT EXISTS ihead_chead_sled (
	id serial,
	sledger_ser integer,
	ihead_id integer,
	chead_contract integer,
	chead_location integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.returns.IheadHmheadMap
CREATE TABLE IF NOT EXISTS ihead_hmhead_map (
	nsuk serial,
	doc_number integer,
	location integer,
	doc_type integer,
	return_reason_id integer,
	invoice_id integer,
	credit_note_id integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.ImageTypeDAO
CREATE TABLE IF NOT EXISTS image_type (
	id serial,
	description text,
	typ integer,
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.sales.InvDetails
CREATE TABLE IF NOT EXISTS inv_details (
	nsuk serial,
	idetail_line integer,
	contract_location smallint,
	contract integer,
	doc_date date,
	ac_location smallint,
	idetail_type text,
	line_number smallint,
	docket_number integer,
	order_no text,
	cust text,
	ref integer,
	manual_ref integer,
	site smallint,
	doc_type text,
	docket_type smallint,
	location smallint,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.sales.InvoiceProductDetail, ie.galrirel.accounts.sales.IohSale
CREATE TABLE IF NOT EXISTS iod_allocation (
	quantity numeric(15,4),
	detail text,
	pt_serial integer,
	gidetail text
);

-- class ie.torletec.dao.IodBundleItem
CREATE TABLE IF NOT EXISTS iod_bundle_item (
	nsuk serial,
	iodetail_id integer,
	bundle_product_id integer,
	qty numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.sales.InvoiceProductDetail
CREATE TABLE IF NOT EXISTS iodetail (
	nsuk serial,
	product text,
	discount numeric(15,4),
	ac_location smallint,
	typ text,
	qty numeric(15,4),
	goods numeric(15,4),
	note integer,
	cost numeric(15,4),
	updated smallint,
	product_type integer,
	cust text,
	ref integer,
	vrate numeric(15,4),
	doc_type text,
	price numeric(15,4),
	barcode text,
	nominal text,
	vat numeric(15,2),
	line_number integer,
	vcode integer,
	location integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.IodetailDimensionDAO
CREATE TABLE IF NOT EXISTS iodetail_dimension (
	iodetail_id integer NOT NULL,
	width numeric(15,4),
	height numeric(15,4),
	length numeric(15,4),
	PRIMARY KEY (iodetail_id)
);

-- class ie.torletec.dao.IodetailFeatureXRef
CREATE TABLE IF NOT EXISTS iodetail_feature_xref (
	id serial,
	detail_id integer,
	sale_line_feature_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.IodetailLocationDAO
CREATE TABLE IF NOT EXISTS iodetail_location (
	iodetail_id integer NOT NULL,
	customer_location_id integer,
	PRIMARY KEY (iodetail_id)
);

-- class ie.torletec.hire.IohCdisposal
CREATE TABLE IF NOT EXISTS ioh_cdisposal (
	contract integer NOT NULL,
	lin smallint NOT NULL,
	location integer NOT NULL,
	return_docket integer,
	discount numeric(15,4),
	notes smallint,
	pdesc text,
	qty integer,
	operator smallint,
	returned integer,
	unit_sell numeric(15,4),
	vcode smallint,
	reg text,
	PRIMARY KEY (contract, lin, location)
);

-- class ie.torletec.hire.IohChdetail
CREATE TABLE IF NOT EXISTS ioh_chdetail (
	contract integer NOT NULL,
	lin smallint NOT NULL,
	location integer NOT NULL,
	picked integer,
	return_docket integer,
	charge_period text,
	date_from date,
	already_invoiced numeric(15,4),
	qty integer,
	already_charged smallint,
	package_name text,
	day6 numeric(15,4),
	date_due_back date,
	week numeric(15,4),
	date_started date,
	cust text,
	vcode integer,
	pricetype text,
	half_day numeric(15,4),
	day5 numeric(15,4),
	depot smallint,
	hr numeric(15,4),
	min_charge numeric(15,4),
	discount numeric(15,4),
	day4 numeric(15,4),
	notes integer,
	days_on_hire integer,
	time_out timestamp,
	pdesc text,
	package_seq smallint,
	operator integer,
	same numeric(15,4),
	day1 numeric(15,4),
	credit smallint,
	day2 numeric(15,4),
	reg text,
	day3 numeric(15,4),
	id integer,
	PRIMARY KEY (contract, lin, location)
);

-- class ie.torletec.hire.IohCodetail
CREATE TABLE IF NOT EXISTS ioh_codetail (
	contract integer NOT NULL,
	lin smallint NOT NULL,
	location integer NOT NULL,
	return_docket integer,
	quotation text,
	product text,
	discount numeric(15,4),
	notes integer,
	qty numeric(15,4),
	picked text,
	unit_sell numeric(15,4),
	product_type integer,
	invoice_when text,
	unit_cost numeric(15,4),
	barcode text,
	vcode integer,
	operator integer,
	PRIMARY KEY (contract, lin, location)
);

-- class ie.galrirel.accounts.sales.IohDisp
CREATE TABLE IF NOT EXISTS ioh_disp (
	nsuk serial,
	return_docket integer,
	contract_location integer,
	contract integer,
	doc_date date,
	ac_location smallint,
	qty integer,
	goods numeric(15,4),
	disposal integer,
	cust text,
	dat date,
	vrate numeric(15,4),
	doc_type text,
	head_note integer,
	manual integer,
	pdesc text,
	sales_rep integer,
	asset_reg text,
	note integer,
	line_number integer,
	docket_number integer,
	unit_sell numeric(15,4),
	order_no text,
	ref integer,
	site integer,
	plondi numeric(15,4),
	docket_type smallint,
	nominal text,
	reg text,
	vat numeric(15,2),
	vcode smallint,
	location integer,
	cost numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.sales.IohHire
CREATE TABLE IF NOT EXISTS ioh_hire (
	nsuk serial,
	contract_location integer,
	return_docket integer,
	contract integer,
	doc_date date,
	ac_location smallint,
	charge_period text,
	min_applied text,
	time_charged numeric(15,4),
	qty integer,
	typ text,
	goods numeric(15,4),
	date_in date,
	dat date,
	cust text,
	vcode integer,
	vrate numeric(15,4),
	doc_type text,
	plant_ref text,
	location integer,
	rate numeric(15,4),
	head_note integer,
	manual integer,
	discount numeric(15,4),
	plant_desc text,
	sales_rep integer,
	note integer,
	line_number integer,
	docket_number integer,
	time_in timestamp,
	order_no text,
	ref integer,
	site integer,
	docket_type smallint,
	nominal text,
	dayes integer,
	vat numeric(15,2),
	date_out date,
	operator integer,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.sales.IohSale
CREATE TABLE IF NOT EXISTS ioh_sale (
	nsuk serial,
	product text,
	contract_location integer,
	contract integer,
	doc_date date,
	ac_location smallint,
	qty numeric(15,4),
	typ text,
	goods numeric(15,4),
	updated smallint,
	cust text,
	dat date,
	vrate numeric(15,4),
	doc_type text,
	price numeric(15,4),
	barcode text,
	head_note integer,
	manual integer,
	discount numeric(15,4),
	sales_rep integer,
	cost numeric(15,4),
	note integer,
	docket_number integer,
	order_no text,
	product_type integer,
	ref integer,
	site integer,
	docket_type smallint,
	nominal text,
	vat numeric(15,2),
	line_number integer,
	vcode integer,
	location integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.IohSaleFeatureXRef
CREATE TABLE IF NOT EXISTS ioh_sale_feature_xref (
	id serial,
	detail_id integer,
	sale_line_feature_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.IohhireToIohchdetailMap
CREATE TABLE IF NOT EXISTS iohhire_to_iohchdetail_map (
	id serial,
	iohchdetail_id integer,
	iohhire_id integer,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.hire.rptDetailPlantUtil
CREATE TABLE IF NOT EXISTS item_hanal (
	revenue numeric(15,4),
	plant text,
	item text,
	period text,
	depot integer
);

-- named in SQL by ie.galrirel.hire.rptPlantList
CREATE TABLE IF NOT EXISTS jfplist (
	site_name text,
	pdesc text,
	contract integer,
	date_started date,
	site_ref integer
);

-- class ie.torletec.dao.JobCertificateTextDAO
CREATE TABLE IF NOT EXISTS job_certificate_text (
	nsuk serial,
	nam text,
	text_body text,
	title text,
	equipment_used text,
	next_calibration_period integer,
	active text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.nominal.rptJournal
CREATE TABLE IF NOT EXISTS journals (
	note text,
	source text,
	batch text
);

-- named in SQL by ie.torletec.hire.workshop.process.ProcessWsWorkListEnquiry
CREATE TABLE IF NOT EXISTS jw_pick_header (
	created text,
	nsuk integer,
	created_by_id integer,
	row_deleted text,
	v_asset_reg text,
	v_pdesc text,
	v_cod text
);

-- class ie.galrirel.accounts.common.Licence
CREATE TABLE IF NOT EXISTS licence (
	nsuk serial,
	expiry_date date,
	key_code text,
	company_name text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.torletec.hire.worklist.ProcessListWorklistEnquiry, ie.torletec.hire.worklist.ProcessUnassignedEnquiry
CREATE TABLE IF NOT EXISTS line_status (
	descr text,
	nsuk integer
);

-- named in SQL by ie.torletec.hire.worklist.ProcessListWorklistEnquiry, ie.torletec.hire.worklist.ProcessUnassignedEnquiry
CREATE TABLE IF NOT EXISTS line_type (
	descr text
);

-- class ie.galrirel.accounts.common.Login
CREATE TABLE IF NOT EXISTS login (
	screen integer NOT NULL,
	cash text,
	bank text,
	scanning smallint,
	dat date,
	out_put text,
	depot smallint,
	posinuse smallint,
	operator smallint,
	receipt smallint,
	printer smallint,
	PRIMARY KEY (screen)
);

-- class ie.torletec.dao.LoyaltyControlDAO
CREATE TABLE IF NOT EXISTS loyalty_control (
	id serial,
	points_cash_ratio numeric(15,4),
	cash_points_ratio integer,
	product_type_id integer,
	max_reward_div text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.LoyaltyMemberDAO
CREATE TABLE IF NOT EXISTS loyalty_member (
	id serial,
	enabled boolean,
	points_redeemed integer,
	cod text,
	depot integer,
	l_date_start date,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.LoyaltyRewardsDAO
CREATE TABLE IF NOT EXISTS loyalty_rewards (
	id serial,
	description text,
	points integer,
	reward_amount numeric(15,2),
	discount_perc numeric(15,4),
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.LoyaltyThresholdDAO
CREATE TABLE IF NOT EXISTS loyalty_threshold (
	id serial,
	threshold_level integer,
	points_threshold integer,
	value_threshold numeric(15,2),
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.UI.MenuItemMask
CREATE TABLE IF NOT EXISTS menu_item_mask (
	nsuk serial,
	team integer,
	menu_item text,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.UI.MenuItemPasswords
CREATE TABLE IF NOT EXISTS menu_item_passwords (
	nsuk serial,
	team integer,
	menu_item text,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.nominal.NominalBatch
CREATE TABLE IF NOT EXISTS nlbatch (
	seq integer NOT NULL,
	source text NOT NULL,
	period date,
	journal_ref integer,
	dat date,
	stat text,
	location smallint,
	ledger text,
	nxt text,
	PRIMARY KEY (seq, source)
);

-- class ie.galrirel.accounts.nominal.NominalTransaction
CREATE TABLE IF NOT EXISTS nltrans (
	trans_no integer NOT NULL,
	cod text,
	period date,
	cc text,
	notes integer,
	accrual text,
	currency text,
	batch integer,
	cleared text,
	amount numeric(15,2),
	dat date,
	tmp text,
	ref text,
	currency_amount numeric(15,2),
	description text,
	location smallint,
	source text,
	PRIMARY KEY (trans_no)
);

-- named in SQL by ie.galrirel.accounts.nominal.NominalBatch, ie.torletec.hire.ProcessDisposal
CREATE TABLE IF NOT EXISTS nltrans_disp (
	trans_no text
);

-- named in SQL by ie.galrirel.accounts.nominal.BankReconciliation, ie.galrirel.accounts.nominal.NominalTransaction
CREATE TABLE IF NOT EXISTS nltrans_ext (
	nltrans_no text,
	job_id integer,
	date_cleared date
);

-- named in SQL by ie.galrirel.accounts.purchases.ProcessPLedger, ie.torletec.hire.ProcessPlantMovement
CREATE TABLE IF NOT EXISTS nltrans_hist (
	trans_no text
);

-- class ie.galrirel.accounts.nominal.Nominal
CREATE TABLE IF NOT EXISTS nominal (
	cod text NOT NULL,
	currency_id text,
	description text,
	cc_req text,
	leafs smallint,
	lft integer,
	rgt integer,
	trading text,
	parent text,
	PRIMARY KEY (cod)
);

-- class ie.torletec.dao.NonDiscItemDAO
CREATE TABLE IF NOT EXISTS non_disc_item (
	nsuk serial,
	pdesc_id integer,
	pdesc_cod text,
	product_id integer,
	pdesc_asset_reg text,
	product_type_id integer,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.nominal.Nominal
CREATE TABLE IF NOT EXISTS nparams (
	current_period text
);

-- named in SQL by ie.galrirel.accounts.nominal.Nominal
CREATE TABLE IF NOT EXISTS nsearch (
	nominal text,
	word text
);

-- class ie.torletec.hire.CustOrderAllocation
CREATE TABLE IF NOT EXISTS o_allocation (
	nsuk serial,
	gidetail integer,
	detail integer,
	quantity numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.CustOrderDisposal
CREATE TABLE IF NOT EXISTS o_disposal (
	nsuk serial,
	discount numeric(15,4),
	quotation_line integer,
	pdesc text,
	asset_reg text,
	qty integer,
	status integer,
	operator integer,
	"order" integer,
	note integer,
	line_number integer,
	unit_sell numeric(15,4),
	vcode smallint,
	invoice_when text,
	unit_cost numeric(15,4),
	reg text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.torletec.hire.CustOrderRental, ie.torletec.hire.ProcessPlantStatusForReportEnquiry
CREATE TABLE IF NOT EXISTS o_rental (
	"order" text,
	pdesc text,
	reg text,
	qty numeric(15,4),
	date_from date,
	date_due_back date,
	nsuk integer
);

-- class ie.torletec.dao.ORentalLocationDAO
CREATE TABLE IF NOT EXISTS o_rental_location (
	o_rental_id integer NOT NULL,
	customer_location_id integer,
	PRIMARY KEY (o_rental_id)
);

-- class ie.torletec.hire.CustOrderSale
CREATE TABLE IF NOT EXISTS o_sale (
	nsuk serial,
	discount numeric(15,4),
	quotation_line integer,
	line_type integer,
	qty numeric(15,4),
	status integer,
	operator integer,
	"order" integer,
	note integer,
	line_number integer,
	unit_sell numeric(15,4),
	std_price numeric(15,4),
	product_type integer,
	vcode integer,
	worklist integer,
	invoice_when text,
	unit_cost numeric(15,4),
	list_price numeric(15,4),
	original_qty numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.CustOrderSaleLineFeatureXRefDAO
CREATE TABLE IF NOT EXISTS o_sale_feature_xref (
	id serial,
	o_sale_id integer,
	sale_line_feature_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.OSaleLocationDAO
CREATE TABLE IF NOT EXISTS o_sale_location (
	o_sale_id integer NOT NULL,
	customer_location_id integer,
	PRIMARY KEY (o_sale_id)
);

-- class ie.torletec.dao.OffhireRequestDetail
CREATE TABLE IF NOT EXISTS offhire_request_detail (
	id serial,
	pdesc_id integer,
	fromdate date,
	qty integer,
	offhire_request_head_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.OffhireRequestHead
CREATE TABLE IF NOT EXISTS offhire_request_head (
	id serial,
	custsite_id integer,
	contact_id integer,
	cust_id integer,
	hmhead_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.OpPermissionsDAO
CREATE TABLE IF NOT EXISTS op_permissions (
	id serial,
	operator_id integer,
	auth integer,
	opt integer,
	description text,
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.common.Operator, ie.galrirel.accounts.common.Operator
CREATE TABLE IF NOT EXISTS operator (
	cod smallint NOT NULL,
	authority text,
	active text,
	pswd text,
	sysout smallint,
	username text,
	email text,
	PRIMARY KEY (cod)
);

-- class ie.torletec.dao.OperatorMetaDataDAO
CREATE TABLE IF NOT EXISTS operator_metadata (
	id serial,
	foreign_id integer,
	value text,
	attribute text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.OperatorRolesDAO
CREATE TABLE IF NOT EXISTS operator_roles (
	id serial,
	operator_id integer,
	team_id integer,
	PRIMARY KEY (id)
);

-- named in SQL by ie.torletec.hire.Hmhead
CREATE TABLE IF NOT EXISTS operator_to_android_device_map (
	android_device_id integer,
	operator_id integer
);

-- class ie.torletec.dao.Opportunity
CREATE TABLE IF NOT EXISTS opportunity (
	nsuk serial,
	date_entered date,
	price_list integer,
	date_from date,
	date_to date,
	valid_from date,
	time_from timestamp,
	calendar text,
	internal_note integer,
	customer_contact integer,
	depot integer,
	discount_structure integer,
	manual_docket integer,
	location integer,
	number integer,
	policy text,
	time_to timestamp,
	valid_to date,
	time_entered timestamp,
	customer text,
	sales_rep integer,
	status integer,
	operator integer,
	note integer,
	order_no text,
	site integer,
	note_text text,
	internal_note_text text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.OpportunityDisposal
CREATE TABLE IF NOT EXISTS opportunity_disposal (
	nsuk serial,
	opportunity integer,
	discount numeric(15,4),
	pdesc text,
	asset_reg text,
	qty integer,
	status integer,
	operator integer,
	note integer,
	line_number integer,
	unit_sell numeric(15,4),
	vcode smallint,
	invoice_when text,
	unit_cost numeric(15,4),
	reg text,
	customer_location_id integer,
	customer_request_disposal_id integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.OpportunityRental
CREATE TABLE IF NOT EXISTS opportunity_rental (
	nsuk serial,
	opportunity integer,
	date_from date,
	charge_period text,
	time_due_back timestamp,
	qty integer,
	time_charged numeric(15,4),
	goods numeric(15,4),
	date_due_back date,
	date_in date,
	vcode smallint,
	vrate numeric(15,4),
	rate numeric(15,4),
	discount numeric(15,4),
	time_out timestamp,
	pdesc text,
	asset_reg text,
	operator smallint,
	status integer,
	note integer,
	line_number smallint,
	time_in timestamp,
	reg text,
	dayes integer,
	vat numeric(15,2),
	charge_line integer,
	customer_location_id integer,
	customer_request_rental_id integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.OpportunitySale
CREATE TABLE IF NOT EXISTS opportunity_sale (
	nsuk serial,
	unit_sell numeric(15,4),
	std_price numeric(15,4),
	invoice_when text,
	opportunity integer,
	product_type integer,
	unit_cost numeric(15,4),
	list_price numeric(15,4),
	qty numeric(15,4),
	operator integer,
	line_number integer,
	vcode integer,
	status integer,
	note integer,
	discount numeric(15,4),
	customer_request_sale_id integer,
	customer_location_id integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.OpportunityStatusDAO
CREATE TABLE IF NOT EXISTS opportunity_status (
	id serial,
	description text,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.sales.Customer
CREATE TABLE IF NOT EXISTS order_name (
	cust text,
	depot smallint,
	name text,
	order_type text
);

-- class ie.torletec.dao.OverrideDocumentAddressDAO
CREATE TABLE IF NOT EXISTS override_document_address (
	id serial,
	name text,
	doc_id integer,
	doc_type text,
	add4 text,
	add3 text,
	add2 text,
	add1 text,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.purchases.ProcessPurchaseAllocation, ie.galrirel.accounts.purchases.PurchaseAllocation
CREATE TABLE IF NOT EXISTS pallocee (
	allocation integer,
	amount numeric(15,2),
	discount numeric(15,4),
	ee text
);

-- named in SQL by ie.galrirel.accounts.common.allocations.model.AllocationHeaderModel, ie.galrirel.accounts.purchases.ProcessPurchaseAllocation
CREATE TABLE IF NOT EXISTS pallocer (
	allocation integer,
	amount numeric(15,2),
	er text
);

-- named in SQL by ie.galrirel.accounts.purchases.ProcessPurchaseAllocation
CREATE TABLE IF NOT EXISTS pallocex (
	allocation integer
);

-- class ie.galrirel.accounts.purchases.PurchaseAllocation
CREATE TABLE IF NOT EXISTS pallocper (
	allocation integer NOT NULL,
	period date,
	supplier text,
	dat date,
	operator integer,
	PRIMARY KEY (allocation)
);

-- class ie.torletec.hire.PartName
CREATE TABLE IF NOT EXISTS part_name (
	nsuk serial,
	description text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.PlantAvailability
CREATE TABLE IF NOT EXISTS pavail (
	stat smallint NOT NULL,
	pdesc text NOT NULL,
	location smallint NOT NULL,
	qty integer,
	PRIMARY KEY (stat, pdesc, location)
);

-- class ie.galrirel.accounts.purchases.PurchaseCCDetail
CREATE TABLE IF NOT EXISTS pccdetails (
	ser serial,
	details_ser integer,
	cc text,
	goods numeric(15,4),
	cc_desc text,
	PRIMARY KEY (ser)
);

-- class ie.torletec.hire.PlantCost
CREATE TABLE IF NOT EXISTS pcost (
	ser serial,
	invoice_ref text,
	unit_cost numeric(15,4),
	qty_invoiced integer,
	source_type text,
	supplier text,
	dat date,
	unit_depn numeric(15,4),
	pdesc text,
	qty integer,
	asset_reg text,
	reg text,
	original_qty integer,
	PRIMARY KEY (ser)
);

-- class ie.torletec.dao.PcostProductTypeMapDAO
CREATE TABLE IF NOT EXISTS pcost_product_type_map (
	id serial,
	pcost_id integer,
	product_type_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.Pcostxref
CREATE TABLE IF NOT EXISTS pcostxref (
	child integer NOT NULL,
	parent integer,
	PRIMARY KEY (child)
);

-- class ie.torletec.hire.PlantDesc, ie.galrirel.hire.PDesc
CREATE TABLE IF NOT EXISTS pdesc (
	cod text NOT NULL,
	deposit numeric(15,4),
	selling_price numeric(15,4),
	asset_reg text,
	typ text,
	hireperiod text,
	desc3 text,
	desc2 text,
	msg_typ text,
	vcode smallint,
	dep_months integer,
	desc1 text,
	nominal text,
	id integer,
	PRIMARY KEY (cod)
);

-- class ie.torletec.dao.PdescDefaultDtwrDAO
CREATE TABLE IF NOT EXISTS pdesc_default_dtwr (
	id serial,
	pdesc_id integer,
	day_to_week_ratio_hdr_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.PlantDescExt
CREATE TABLE IF NOT EXISTS pdesc_ext (
	pdesc text NOT NULL,
	auto_depreciate smallint,
	dept_group integer,
	PRIMARY KEY (pdesc)
);

-- class ie.torletec.hire.PlantDescNote
CREATE TABLE IF NOT EXISTS pdesc_note (
	nsuk serial,
	note_type integer,
	pdesc text,
	note integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.PdescParts
CREATE TABLE IF NOT EXISTS pdesc_parts (
	nsuk serial,
	product_type integer,
	part_name integer,
	pdesc text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.PdescResidualDAO
CREATE TABLE IF NOT EXISTS pdesc_residual (
	id serial,
	pdesc_id text,
	residual_percent numeric(15,4),
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.PdescSafetyMessageDAO
CREATE TABLE IF NOT EXISTS pdesc_safety_msg (
	id serial,
	message text,
	pdesc_id text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.PdescWebAddress
CREATE TABLE IF NOT EXISTS pdesc_web_address (
	id serial,
	pdesc_id integer,
	web_address_url text,
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.purchases.PurchaseTxDetail
CREATE TABLE IF NOT EXISTS pdetails (
	ser serial,
	vcode smallint,
	trans_ser integer,
	goods numeric(15,4),
	nominal text,
	vat numeric(15,2),
	PRIMARY KEY (ser)
);

-- named in SQL by ie.galrirel.hire.PDesc, ie.torletec.hire.PlantDesc
CREATE TABLE IF NOT EXISTS pdsearch (
	pdesc text,
	word text,
	asset_reg text
);

-- named in SQL by ie.galrirel.accounts.nominal.Nominal, ie.galrirel.accounts.nominal.rptTrialBalance
CREATE TABLE IF NOT EXISTS period_map (
	period text,
	boy_period text
);

-- class ie.torletec.dao.PersonDAO
CREATE TABLE IF NOT EXISTS person (
	id serial,
	name text,
	reference1 text,
	optlock integer,
	photo text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.PersonToDocumentMapDAO
CREATE TABLE IF NOT EXISTS person_to_document_map (
	id serial,
	document_location integer,
	document_number integer,
	person_id integer,
	document_id integer,
	mapping_document_type_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.PlantHistory
CREATE TABLE IF NOT EXISTS phistory (
	ser serial,
	invoice_ref text,
	location smallint,
	unit_cost numeric(15,4),
	qty_left integer,
	qty integer,
	unit_sell numeric(15,4),
	dat date,
	unit_plondi numeric(15,4),
	sales_period date,
	unit_depn numeric(15,4),
	nominal_period date,
	reg text,
	asset_reg text,
	depot smallint,
	supp text,
	pdesc text,
	typ smallint,
	note integer,
	cust text,
	pcost integer,
	location_descr text,
	PRIMARY KEY (ser)
);

-- named in SQL by ie.galrirel.PurchaseOrder.PiHead, ie.galrirel.PurchaseOrder.PoDetail
CREATE TABLE IF NOT EXISTS pi_detail (
	qty_invoiced numeric(15,4),
	invoiced_cost numeric(15,4),
	pi_head text,
	po_detail text,
	nsuk integer
);

-- class ie.galrirel.PurchaseOrder.PiHead
CREATE TABLE IF NOT EXISTS pi_head (
	nsuk serial,
	our_ref text,
	date_entered date,
	total numeric(15,2),
	supplier text,
	notes integer,
	supplier_ref text,
	goods numeric(15,4),
	status integer,
	vat numeric(15,2),
	entered_by integer,
	pledger_ser integer,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.PurchaseOrder.PiHead
CREATE TABLE IF NOT EXISTS pid_reasons (
	pi_detail text,
	active integer
);

-- named in SQL by ie.torletec.hire.PlantDesc
CREATE TABLE IF NOT EXISTS plant_search (
	asset_reg text,
	word text,
	pdesc text
);

-- class ie.torletec.hire.workshop.data.PlantStatus
CREATE TABLE IF NOT EXISTS plant_status (
	nsuk serial,
	description text,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.purchases.PurchaseLedger
CREATE TABLE IF NOT EXISTS pledger (
	ser serial,
	bank_cleared integer,
	original numeric(15,4),
	currency text,
	typ smallint,
	dat date,
	locked text,
	payment_due_date date,
	passed smallint,
	query_active integer,
	po_invoice boolean,
	currency_os numeric(15,2),
	period date,
	conversion_rate numeric(15,4),
	batch integer,
	payment_method smallint,
	query_note_group integer,
	amount numeric(15,2),
	payment_processed smallint,
	supplier text,
	ref text,
	os numeric(15,2),
	your_ref text,
	source text,
	vat numeric(15,2),
	image_ref_id integer,
	description text,
	contract integer,
	PRIMARY KEY (ser)
);

-- class ie.torletec.cheque.data.PurchaseLedgerNominalTransactionXRef
CREATE TABLE IF NOT EXISTS pledger_nltrans (
	nsuk serial,
	pledger_id integer,
	nltrans_id integer,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.purchases.Pledgerext
CREATE TABLE IF NOT EXISTS pledgerext (
	pledger_ser integer NOT NULL,
	passed boolean,
	due_date date,
	status integer,
	note integer,
	PRIMARY KEY (pledger_ser)
);

-- named in SQL by ie.galrirel.accounts.purchases.ProcessPLedger, ie.galrirel.accounts.purchases.PurchaseLedger
CREATE TABLE IF NOT EXISTS plnlxref (
	pledger text
);

-- class ie.torletec.hire.PlantMovement
CREATE TABLE IF NOT EXISTS pmoves (
	contract integer NOT NULL,
	to_stat smallint NOT NULL,
	contract_line integer NOT NULL,
	typ smallint NOT NULL,
	from_stat smallint NOT NULL,
	to_loc smallint,
	pdesc text,
	asset_reg text,
	qty integer,
	operator smallint,
	cust text,
	ref text,
	site smallint,
	depot smallint,
	location smallint,
	whenn timestamp,
	reg text,
	location_descr text,
	customer_descr text,
	operator_name text,
	PRIMARY KEY (contract, to_stat, contract_line, typ, from_stat)
);

-- named in SQL by ie.torletec.hire.contract.report.HireDocket
CREATE TABLE IF NOT EXISTS pmsg (
	msg_typ text
);

-- class ie.galrirel.PurchaseOrder.PoDetail
CREATE TABLE IF NOT EXISTS po_detail (
	nsuk serial,
	cod text,
	part_name integer,
	line_type text,
	unitcost_exp_for numeric(15,4),
	complete boolean,
	qty_ordered numeric(15,4),
	qty_returned numeric(15,4),
	unitcost_exp numeric(15,4),
	vat_rate numeric(15,4),
	po_head integer,
	custorder_line integer,
	pdesc text,
	asset_reg text,
	lock_count integer,
	note integer,
	unitcost_act numeric(15,4),
	qty_received numeric(15,4),
	product_type integer,
	mileage integer,
	unitcost_act_for numeric(15,4),
	nominal text,
	order_type integer,
	qty_invoiced numeric(15,4),
	vat smallint,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.PurchaseOrder.PoDetail, ie.galrirel.PurchaseOrder.PoHead
CREATE TABLE IF NOT EXISTS po_detail_ext (
	pod_id integer,
	ws_job text,
	cost_category_id integer
);

-- class ie.galrirel.PurchaseOrder.PoHead
CREATE TABLE IF NOT EXISTS po_head (
	nsuk serial,
	date_entered date,
	auto_generated boolean,
	currency text,
	date_required date,
	ordered_by smallint,
	authorised_by smallint,
	agreed_rate numeric(15,4),
	internal_note integer,
	location smallint,
	currency_rate numeric(15,4),
	deleted smallint,
	cust_order integer,
	date_completed date,
	status smallint,
	completely_invd smallint,
	lock_count integer,
	note integer,
	order_no integer,
	contact integer,
	supplier text,
	manual_ref text,
	date_promised date,
	completely_rcvd boolean,
	date_ordered date,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.hire.HirePolicy
CREATE TABLE IF NOT EXISTS policy (
	nam text NOT NULL,
	sat text,
	invoice_weeks smallint,
	sun text,
	hrs_per_week numeric(15,4),
	hrs_per_day numeric(15,4),
	flexi_time timestamp,
	invoice_day smallint,
	return_day text,
	ratio numeric(15,4),
	max_charge smallint,
	up_to_last text,
	reset_time text,
	PRIMARY KEY (nam)
);

-- named in SQL by ie.galrirel.accounts.purchases.ProcessPurchaseEOM, ie.galrirel.accounts.purchases.PurchaseLedger
CREATE TABLE IF NOT EXISTS pparams (
	eoy text,
	period text,
	next_product integer
);

-- class ie.galrirel.accounts.sales.PriceListHistory
CREATE TABLE IF NOT EXISTS price_det_hist (
	nsuk serial,
	product integer,
	sell_price numeric(15,4),
	active_date date,
	product_type integer,
	pricelist integer,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.SalesOrder.PriceList, ie.galrirel.quotations.PriceListDB
CREATE TABLE IF NOT EXISTS pricelist (
	nsuk serial,
	cod text,
	type_id integer,
	discountable integer,
	description text,
	parent integer,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.stock.ProductTypeSession, ie.galrirel.quotations.PriceListDB
CREATE TABLE IF NOT EXISTS pricelist_det (
	pricelist numeric(15,4),
	nsuk integer,
	sell_price double precision,
	product_type text,
	product text
);

-- class ie.galrirel.accounts.common.Prynter
CREATE TABLE IF NOT EXISTS printer (
	cod smallint NOT NULL,
	device text,
	model text,
	PRIMARY KEY (cod)
);

-- class ie.torletec.dao.ProcedureDescriptionDAO
CREATE TABLE IF NOT EXISTS procedure_description (
	id serial,
	description text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ProductFeatureDAO
CREATE TABLE IF NOT EXISTS prod_feature (
	id serial,
	product_id integer,
	feature_id integer,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.stock.Product, ie.galrirel.accounts.stock.ProductDB
CREATE TABLE IF NOT EXISTS prod_search (
	word text,
	product text
);

-- class ie.galrirel.accounts.stock.Product, ie.galrirel.accounts.stock.ProductDB
CREATE TABLE IF NOT EXISTS product (
	nsuk serial,
	sales_nominal text,
	cod text,
	lead_time integer,
	reorder_level integer,
	stock_nominal text,
	open_level integer,
	vcode integer,
	stock_freeze integer,
	grp text,
	barcode text,
	sell numeric(15,4),
	alpha_key text,
	stock_batches integer,
	stock_value numeric(15,2),
	stock_level integer,
	cost numeric(15,4),
	stock_lock text,
	stock_contract integer,
	supplier text,
	purchase_nominal text,
	invoice_when text,
	stock_unit text,
	unit_cost numeric(15,4),
	description text,
	supplier_ref text,
	dept_group integer,
	open_contract integer,
	purchase_qty integer,
	last_cost numeric(15,4),
	stock_type text,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.stock.ProductType, ie.galrirel.accounts.stock.ProductTypeDB
CREATE TABLE IF NOT EXISTS product_type (
	nsuk serial,
	product integer,
	stock_batches integer,
	stock_value numeric(15,2),
	stock_level integer,
	reorder_level integer,
	stock_contract integer,
	stock_lock text,
	curr_cost_price numeric(15,4),
	open_level integer,
	stock_freeze integer,
	curr_vat_price numeric(15,4),
	descr text,
	stock_unit text,
	redundant text,
	plu text,
	unit_cost numeric(15,4),
	open_contract integer,
	curr_sell_price numeric(15,4),
	last_sell_date date,
	last_cost numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.common.Profile
CREATE TABLE IF NOT EXISTS profile (
	nsuk serial,
	name text,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.common.ProfileDetail
CREATE TABLE IF NOT EXISTS profile_detail (
	nsuk serial,
	profile integer,
	key_name text,
	key_value text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.Project
CREATE TABLE IF NOT EXISTS project (
	nsuk serial,
	nam text,
	note integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.ProjectCostCategoryDAO
CREATE TABLE IF NOT EXISTS project_cost_category (
	id serial,
	unit text,
	description text,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.purchases.Supplier
CREATE TABLE IF NOT EXISTS psearch (
	supplier text,
	word text
);

-- class ie.torletec.hire.PlantStock
CREATE TABLE IF NOT EXISTS pstock (
	pdesc text NOT NULL,
	asset_reg text NOT NULL,
	location smallint NOT NULL,
	picked integer,
	qty integer,
	PRIMARY KEY (pdesc, asset_reg, location)
);

-- class ie.galrirel.accounts.stock.PtBinLoc
CREATE TABLE IF NOT EXISTS pt_bin_loc (
	nsuk serial,
	bin_location integer,
	product_type integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.PtBundleItem
CREATE TABLE IF NOT EXISTS pt_bundle_item (
	nsuk serial,
	product_type_id integer,
	bundle_product_id integer,
	qty numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.ProductTypeDimensionDAO
CREATE TABLE IF NOT EXISTS pt_dimension (
	id serial,
	weight numeric(15,4),
	height numeric(15,4),
	width numeric(15,4),
	length numeric(15,4),
	product_type_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ProductTypeFeatureDAO
CREATE TABLE IF NOT EXISTS pt_feature (
	id serial,
	feature_id integer,
	feature_text text,
	product_type_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.Product_Intrastat
CREATE TABLE IF NOT EXISTS pt_intrastat (
	id serial,
	weight numeric(15,4),
	pt_id integer,
	comm_code text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.PtLastStockCheckDAO
CREATE TABLE IF NOT EXISTS pt_last_stock_check (
	id serial,
	last_checked date,
	product_type integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ProductTypeListingDAO
CREATE TABLE IF NOT EXISTS pt_listing (
	id serial,
	descr text,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.hire.PDesc
CREATE TABLE IF NOT EXISTS pt_pdesc (
	pdesc text,
	asset_reg text
);

-- named in SQL by ie.galrirel.accounts.stock.ProductType, ie.galrirel.accounts.stock.ProductTypeDB
CREATE TABLE IF NOT EXISTS pt_search (
	word text,
	plu text
);

-- class ie.torletec.dao.ProductTypeSeoDetailsDAO
CREATE TABLE IF NOT EXISTS pt_seo_details (
	id serial,
	product_type_id integer,
	meta_descr text,
	seo_keywords_id integer,
	page_title text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ProductTypeSeoKeywordsDAO
CREATE TABLE IF NOT EXISTS pt_seo_keywords (
	id serial,
	keyword text,
	pt_seo_det_id integer,
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.stock.PtSerial
CREATE TABLE IF NOT EXISTS pt_serial (
	nsuk serial,
	io_detail integer,
	product_type integer,
	stat integer,
	location smallint,
	serial_no text,
	gi_detail integer,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.stock.ProductTypeSupplier
CREATE TABLE IF NOT EXISTS pt_supplier (
	nsuk serial,
	active text,
	lead_time smallint,
	supplier text,
	product_type integer,
	unit_cost numeric(15,4),
	currency text,
	supplier_ref text,
	priority integer,
	purchase_qty integer,
	last_cost numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.ProductTypeTransportDAO
CREATE TABLE IF NOT EXISTS pt_transport (
	id serial,
	product_type_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ProductTypeWebAddressDAO
CREATE TABLE IF NOT EXISTS pt_web_address (
	id serial,
	web_address_url text,
	product_type_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ProductTypeWebCategoryDAO
CREATE TABLE IF NOT EXISTS pt_web_category (
	id serial,
	product_type_id integer,
	web_cat_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ProductTypeWebDetailDAO
CREATE TABLE IF NOT EXISTS pt_web_detail (
	id serial,
	product_title text,
	pt_listing_id integer,
	pricelist_id integer,
	brand_id integer,
	description_long text,
	product_type_id integer,
	pt_transport_id integer,
	live_on_web boolean,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ProductTypeWebImageDAO
CREATE TABLE IF NOT EXISTS pt_web_image (
	id serial,
	image_url text,
	image_type_id integer,
	product_type_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ProductTypeWebProductOrderDAO
CREATE TABLE IF NOT EXISTS pt_web_product_order (
	id serial,
	product_type_order integer,
	product_type_id integer,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.purchases.PurchaseAllocation, ie.galrirel.accounts.purchases.PurchaseLedger
CREATE TABLE IF NOT EXISTS ptrans (
	description text,
	cod text
);

-- named in SQL by ie.torletec.hire.ProcessPerformanceAnalysisEnquiry
CREATE TABLE IF NOT EXISTS putil (
	reg text,
	period integer,
	goods text,
	expenditure text,
	hire_days text,
	available_days text,
	pdesc text
);

-- named in SQL by ie.galrirel.quotations.QuotationHeader, ie.galrirel.quotations.rptQuotation2
CREATE TABLE IF NOT EXISTS q_detail (
	vcode integer,
	location integer,
	quote_number integer,
	product_type text,
	lin integer
);

-- class ie.torletec.hire.QuotationDisposal
CREATE TABLE IF NOT EXISTS q_disposal (
	nsuk serial,
	quotation integer,
	discount numeric(15,4),
	pdesc text,
	asset_reg text,
	qty integer,
	status integer,
	operator integer,
	note integer,
	line_number integer,
	unit_sell numeric(15,4),
	vcode smallint,
	invoice_when text,
	unit_cost numeric(15,4),
	reg text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.QDisposalLocation
CREATE TABLE IF NOT EXISTS q_disposal_location (
	q_disposal_id integer NOT NULL,
	customer_location_id integer,
	PRIMARY KEY (q_disposal_id)
);

-- class ie.galrirel.quotations.QuotationHeader
CREATE TABLE IF NOT EXISTS q_head (
	note integer,
	internal_note integer,
	dat date,
	hire_disc double precision,
	sales_disc double precision,
	location integer,
	quote_number integer,
	quotation text,
	depot integer,
	cust text,
	operator integer,
	status integer,
	description text,
	valid_from date
);

-- class ie.torletec.hire.QuotationRental
CREATE TABLE IF NOT EXISTS q_rental (
	nsuk serial,
	quotation integer,
	date_from date,
	charge_period text,
	time_due_back timestamp,
	qty integer,
	time_charged numeric(15,4),
	goods numeric(15,4),
	date_due_back date,
	date_in date,
	vcode smallint,
	vrate numeric(15,4),
	rate numeric(15,4),
	discount numeric(15,4),
	time_out timestamp,
	pdesc text,
	asset_reg text,
	operator smallint,
	status integer,
	note integer,
	line_number smallint,
	time_in timestamp,
	reg text,
	dayes integer,
	vat numeric(15,2),
	charge_line integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.QRentalLocation
CREATE TABLE IF NOT EXISTS q_rental_location (
	q_rental_id integer NOT NULL,
	customer_location_id integer,
	PRIMARY KEY (q_rental_id)
);

-- class ie.torletec.hire.QuotationSale
CREATE TABLE IF NOT EXISTS q_sale (
	nsuk serial,
	unit_sell numeric(15,4),
	std_price numeric(15,4),
	invoice_when text,
	quotation integer,
	product_type integer,
	unit_cost numeric(15,4),
	list_price numeric(15,4),
	qty numeric(15,4),
	operator integer,
	line_number integer,
	vcode integer,
	status integer,
	note integer,
	discount numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.QuotationSaleLineFeatureXRefDAO
CREATE TABLE IF NOT EXISTS q_sale_feature_xref (
	id serial,
	q_sale_id integer,
	sale_line_feature_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.QSaleLocationDAO
CREATE TABLE IF NOT EXISTS q_sale_location (
	q_sale_id integer NOT NULL,
	customer_location_id integer,
	PRIMARY KEY (q_sale_id)
);

-- class ie.torletec.dao.QuotationLimitDAO
CREATE TABLE IF NOT EXISTS quotation_limit (
	id serial,
	amount numeric(15,2),
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.QuotationToSigcapQueueMapDAO
CREATE TABLE IF NOT EXISTS quotation_to_sigcap_queue_map (
	id serial,
	quotation_id integer,
	sigcap_queue_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.Quotation
CREATE TABLE IF NOT EXISTS quote (
	nsuk serial,
	date_entered date,
	price_list integer,
	date_from date,
	date_to date,
	valid_from date,
	time_from timestamp,
	calendar text,
	internal_note integer,
	customer_contact integer,
	depot integer,
	discount_structure integer,
	manual_docket integer,
	location integer,
	number integer,
	policy text,
	time_to timestamp,
	valid_to date,
	time_entered timestamp,
	customer text,
	sales_rep integer,
	status integer,
	operator integer,
	note integer,
	order_no text,
	site integer,
	opportunity integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.RegionDAO
CREATE TABLE IF NOT EXISTS region (
	id serial,
	description text,
	postcode text,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.returns.ReturnReason
CREATE TABLE IF NOT EXISTS return_reason (
	nsuk serial,
	description text,
	active text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.hire.HireReportDistributionDetail
CREATE TABLE IF NOT EXISTS rpt_dist_detail (
	contact text
);

-- class ie.torletec.hire.SAccess
CREATE TABLE IF NOT EXISTS saccess (
	product text NOT NULL,
	package text NOT NULL,
	qty smallint,
	PRIMARY KEY (product, package)
);

-- named in SQL by ie.torletec.hire.contract.report.HireDocket
CREATE TABLE IF NOT EXISTS safety (
	location integer
);

-- class ie.torletec.dao.SaleLineFeatureDAO
CREATE TABLE IF NOT EXISTS sale_line_feature (
	id serial,
	feature_id integer,
	feature_text text,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.sales.ProcessAllocation, ie.galrirel.accounts.sales.ProcessReverseAllocation
CREATE TABLE IF NOT EXISTS sallocee (
	allocation integer,
	amount integer,
	ee text
);

-- named in SQL by ie.galrirel.accounts.common.allocations.model.AllocationHeaderModel, ie.galrirel.accounts.sales.ProcessAllocation
CREATE TABLE IF NOT EXISTS sallocer (
	allocation integer,
	amount integer,
	er text
);

-- class ie.galrirel.accounts.sales.SalesAllocation
CREATE TABLE IF NOT EXISTS sallocper (
	allocation integer NOT NULL,
	period date,
	cust text,
	dat date,
	operator integer,
	acdepot integer,
	PRIMARY KEY (allocation)
);

-- class ie.torletec.hire.scaffolding.data.ScaffoldingDocket
CREATE TABLE IF NOT EXISTS scaff_docket (
	nsuk serial,
	docket_type_id integer,
	issued_to_id integer,
	docket_date date,
	status_id integer,
	issue_date date,
	received_date date,
	deleted text,
	signer_id integer,
	cod text,
	updated timestamp,
	created timestamp,
	depot smallint,
	job_id integer,
	docket_no integer,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.torletec.hire.scaffolding.data.ScaffoldingGang, ie.torletec.hire.scaffolding.scaffolder.ProcessGangEnquiry
CREATE TABLE IF NOT EXISTS scaff_gang_map (
	scaffolder_id integer,
	gang_id integer
);

-- class ie.torletec.hire.scaffolding.data.TimeRecord
CREATE TABLE IF NOT EXISTS scaff_time_rec (
	nsuk serial,
	job_id integer,
	scaffolder_id integer,
	job_date date,
	status_id integer,
	notes text,
	hours numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.scaffolding.data.ScaffoldingJob
CREATE TABLE IF NOT EXISTS scaffolding_job (
	nsuk serial,
	site integer,
	end_date date,
	leader_id integer,
	cod text,
	updated timestamp,
	created timestamp,
	description text,
	depot smallint,
	deleted text,
	start_date date,
	type_id integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.scaffolding.data.JobType
CREATE TABLE IF NOT EXISTS scaffolding_jt (
	nsuk serial,
	code text,
	short_code text,
	description text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.sales.CustomerList
CREATE TABLE IF NOT EXISTS scheduled_list (
	customer_list text
);

-- class ie.galrirel.accounts.purchases.SupplierContact
CREATE TABLE IF NOT EXISTS scontact (
	nsuk serial,
	phone text,
	supplier text,
	greeting text,
	email text,
	typ text,
	nam text,
	fax text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.scaffolding.data.ScaffoldingDocketLine
CREATE TABLE IF NOT EXISTS sd_line (
	nsuk serial,
	eff_charge_vol numeric(15,4),
	pricelist_id integer,
	width numeric(15,4),
	status_id integer,
	qty numeric(15,4),
	eff_hire_vol numeric(15,4),
	discount numeric(15,4),
	lnk_hnd_id integer,
	contract_rate numeric(15,4),
	grid_ref_id integer,
	date_out date,
	hire_weeks numeric(15,4),
	hire_rate numeric(15,4),
	scaff_pt_id integer,
	docket_id integer,
	height numeric(15,4),
	updated timestamp,
	created timestamp,
	description text,
	charge_pt_id integer,
	length numeric(15,4),
	date_in date,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.scaffolding.data.SDLineStatus
CREATE TABLE IF NOT EXISTS sd_line_status (
	nsuk serial,
	status text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.scaffolding.data.ScaffoldingDocketStatus
CREATE TABLE IF NOT EXISTS sd_status (
	nsuk serial,
	status text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.scaffolding.data.ScaffoldingDocketType
CREATE TABLE IF NOT EXISTS sd_type (
	nsuk serial,
	type text,
	description text,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.stock.SellPrice
CREATE TABLE IF NOT EXISTS sell_price (
	nsuk serial,
	effective_date date,
	product_type integer,
	sell_price numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.common.Sequences
CREATE TABLE IF NOT EXISTS seqno (
	next_seq text,
	seq_name text
);

-- named in SQL by ie.galrirel.accounts.stock.Product
CREATE TABLE IF NOT EXISTS serial_products (
	product text
);

-- class ie.torletec.dao.ServiceEnquiryDAO
CREATE TABLE IF NOT EXISTS service_enquiry (
	id serial,
	created_by integer,
	service_enquiry_type_id integer,
	region_id integer,
	contact_id integer,
	custsite_id integer,
	cust_id integer,
	enquiry_comment text,
	ws_job_id integer,
	service_enquiry_status_id integer,
	assigned_to integer,
	date_of_enquiry date,
	enquiry_details text,
	project_id text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ServiceEnquiryToOperatorMapDAO
CREATE TABLE IF NOT EXISTS service_enquiry_to_operator_map (
	id serial,
	operator_id integer,
	service_enquiry_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ServiceEnquiryWorklistDAO
CREATE TABLE IF NOT EXISTS service_enquiry_worklist (
	id serial,
	custsite_id integer,
	operator_id integer,
	service_enquiry_id integer,
	scheduled_date date,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.ServiceEnquiryWorklistToHmheadMap
CREATE TABLE IF NOT EXISTS service_enquiry_worklist_to_hmhead_map (
	id serial,
	hmhead_id integer,
	service_enquiry_worklist_id integer,
	PRIMARY KEY (id)
);

-- class ie.galrirel.lockmanagement.SessionLock
CREATE TABLE IF NOT EXISTS sessionlock (
	id serial,
	operator integer,
	tstamp timestamp,
	PRIMARY KEY (id)
);

-- class ie.torletec.signaturecapture.SigCapHead
CREATE TABLE IF NOT EXISTS sig_cap_head (
	id serial,
	doc_number integer,
	depot integer,
	filename text,
	doc_type integer,
	cust text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.SigcapQueueDao
CREATE TABLE IF NOT EXISTS sigcap_queue (
	id serial,
	status integer,
	hire_movement_id integer,
	filename text,
	device_id integer,
	depot integer,
	customer_exception boolean,
	driver_exception boolean,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.workshop.data.SingleItemStatus
CREATE TABLE IF NOT EXISTS single_item_status (
	nsuk serial,
	"to" integer,
	"from" integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.SingleItem, ie.galrirel.hire.SingleItem
CREATE TABLE IF NOT EXISTS singles (
	cod text NOT NULL,
	asset_reg text NOT NULL,
	pdesc text NOT NULL,
	ref3 text,
	picked text,
	id integer,
	lock_count integer,
	date2 date,
	ref2 text,
	ref4 text,
	last_hire_date date,
	date1 date,
	ref1 text,
	stat smallint,
	barcode text,
	serial_no text,
	location smallint,
	last_service_date date,
	service_period text,
	PRIMARY KEY (cod, asset_reg, pdesc)
);

-- class ie.torletec.hire.SinglesExt
CREATE TABLE IF NOT EXISTS singles_ext (
	cod text NOT NULL,
	pdesc text NOT NULL,
	asset_reg text NOT NULL,
	last_tax_date date,
	next_doe_nct_date date,
	last_mileage_date date,
	last_service_mile integer,
	last_inspect_date date,
	next_service_mile integer,
	last_mileage_read integer,
	last_doe_nct_date date,
	next_inspect_date date,
	next_service_date date,
	next_tax_date date,
	last_service_date date,
	PRIMARY KEY (cod, pdesc, asset_reg)
);

-- class ie.torletec.hire.SinglesNote
CREATE TABLE IF NOT EXISTS singles_note (
	nsuk serial,
	note_type integer,
	cod text,
	asset_reg text,
	pdesc text,
	note integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.SinglesResidualDAO
CREATE TABLE IF NOT EXISTS singles_residual (
	id serial,
	singles_cod text,
	residual_value numeric(15,2),
	singles_pdesc text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.SinglesURL
CREATE TABLE IF NOT EXISTS singles_url (
	id serial,
	singles_id integer,
	web_address_url text,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.sales.ProcessSalesTransactionEnquiry
CREATE TABLE IF NOT EXISTS site (
	cust text,
	depot integer,
	site text
);

-- named in SQL by ie.galrirel.hire.rptSiteAnalysis
CREATE TABLE IF NOT EXISTS siteha (
	site text,
	period date,
	pdesc text,
	dayes integer,
	goods double precision,
	depot integer,
	cod text
);

-- class ie.galrirel.accounts.sales.Sledger
CREATE TABLE IF NOT EXISTS sledger (
	ser serial,
	cod text,
	period date,
	contract text,
	cash_invoice integer,
	typ smallint,
	operator smallint,
	batch integer,
	txt integer,
	amount numeric(15,2),
	dat date,
	ref text,
	os numeric(15,2),
	tim timestamp,
	depot smallint,
	description text,
	cash_nominal text,
	location smallint,
	source text,
	lodgement integer,
	invtype text,
	vat numeric(15,2),
	cust_name text,
	PRIMARY KEY (ser)
);

-- named in SQL by ie.galrirel.accounts.sales.Customer, ie.galrirel.accounts.sales.ProcessSalesTransactionEnquiry
CREATE TABLE IF NOT EXISTS sledger_query (
	note_group integer,
	active integer,
	sledger text,
	cod text,
	depot smallint
);

-- class ie.galrirel.accounts.sales.Smartcard
CREATE TABLE IF NOT EXISTS smartcard (
	ledger_trans integer NOT NULL,
	aut_code text,
	amount numeric(15,2),
	card_number text,
	period date,
	issuer smallint,
	depot smallint,
	operator text,
	lodgement integer,
	whenn timestamp,
	PRIMARY KEY (ledger_trans)
);

-- named in SQL by ie.torletec.hire.ProcessPlantStatusForReportEnquiry
CREATE TABLE IF NOT EXISTS so_dd (
	ch_location text,
	ch_contract text,
	cust_order text
);

-- class ie.galrirel.SalesOrder.SOToDDRental
CREATE TABLE IF NOT EXISTS so_dd_rental (
	nsuk serial,
	o_rental integer,
	chd_location smallint,
	chd_lin smallint,
	original_qty integer,
	chd_contract integer,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.quotations.DeliveryDocketHeader, ie.galrirel.quotations.SalesOrderHeader
CREATE TABLE IF NOT EXISTS so_detail (
	product_type integer,
	location integer,
	order_number integer,
	lin integer,
	vcode integer,
	qty_delivered double precision,
	nsuk integer
);

-- class ie.galrirel.quotations.SalesOrderHeader
CREATE TABLE IF NOT EXISTS so_head (
	note integer,
	dat date,
	sales_disc double precision,
	location integer,
	nsuk serial,
	depot integer,
	cust text,
	order_number integer,
	salesorder text,
	status integer,
	operator integer,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.quotations.QuotationHeader, ie.galrirel.quotations.SalesOrderModifier
CREATE TABLE IF NOT EXISTS soq_xref (
	quotation text,
	sales_order text
);

-- named in SQL by ie.galrirel.accounts.nominal.ProcessJournal, ie.galrirel.accounts.nominal.ProcessNominalBatchEnquiry
CREATE TABLE IF NOT EXISTS source (
	description text,
	cod text,
	ledger text
);

-- named in SQL by ie.galrirel.accounts.nominal.rptStandingOrders
CREATE TABLE IF NOT EXISTS stan_order (
	cost_centre text
);

-- named in SQL by ie.galrirel.accounts.sales.ProcessEmailInvoiceSummary, ie.galrirel.accounts.sales.ProcessStatementDocumentRun
CREATE TABLE IF NOT EXISTS statement_log (
	reference text
);

-- class ie.torletec.dao.StatementRunDetailDAO
CREATE TABLE IF NOT EXISTS statement_run_detail (
	id serial,
	ihead_id integer,
	statement_run_head_id integer,
	printed boolean,
	emailed text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.StatementRunHeadDAO
CREATE TABLE IF NOT EXISTS statement_run_head (
	id serial,
	dat date,
	tim timestamp,
	operator_id smallint,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.StkAdjAllocation
CREATE TABLE IF NOT EXISTS stk_adj_allocation (
	id serial,
	orig_stk_mnt_id integer,
	quantity numeric(15,4),
	effected_stk_mnt_id integer,
	iodetail_id integer,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.stock.jifEnquiryStockMovement, ie.galrirel.accounts.stock.report.StockAudit.ProcessStockAudit
CREATE TABLE IF NOT EXISTS stk_freeze_dtl (
	plu text,
	stk_freeze_hdr_id integer,
	qty numeric(15,4),
	product_type_id integer,
	location integer,
	unit_cost numeric(15,4)
);

-- named in SQL by ie.galrirel.accounts.stock.jifEnquiryStockMovement, ie.galrirel.accounts.stock.report.StockAudit.ProcessStockAudit
CREATE TABLE IF NOT EXISTS stk_freeze_hdr (
	nsuk integer,
	sales_period text,
	eom integer
);

-- class ie.galrirel.accounts.stock.StockDB
CREATE TABLE IF NOT EXISTS stock (
	product_type integer,
	qty integer DEFAULT 0,
	pdesc text,
	location integer,
	asset_reg text,
	qty_physical numeric(15,4) DEFAULT 0,
	qty_onhire numeric(15,4) DEFAULT 0,
	qty_allocated numeric(15,4) DEFAULT 0,
	qty_onorder numeric(15,4) DEFAULT 0,
	depot integer
);

-- class ie.torletec.dao.StockCountZoneDAO
CREATE TABLE IF NOT EXISTS stock_count_zone (
	id serial,
	stock_count_type integer,
	stock_count_date date,
	operator integer,
	zone text,
	PRIMARY KEY (id)
);

-- named in SQL by ie.galrirel.accounts.stock.ProductTypeDB
CREATE TABLE IF NOT EXISTS stock_freeze (
	product_type integer,
	qty_instock numeric(15,4),
	period integer,
	value numeric(15,2)
);

-- class ie.galrirel.accounts.stock.StockMovementDB
CREATE TABLE IF NOT EXISTS stock_movement (
	nsuk serial,
	qty_physical integer,
	product_type integer,
	typ integer,
	period integer,
	date_entered date,
	depot_before integer,
	timestamp timestamp,
	depot_after integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.Supplier_Intrastat
CREATE TABLE IF NOT EXISTS supp_intrastat (
	id serial,
	cod text,
	comm_country_code text,
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.purchases.Supplier
CREATE TABLE IF NOT EXISTS supplier (
	cod text NOT NULL,
	unallocated numeric(15,4),
	last_pay numeric(15,4),
	currency text,
	addr3 text,
	agreed numeric(15,4),
	addr1 text,
	balance numeric(15,2),
	addr2 text,
	turnover_ytd numeric(15,2),
	credit_control text,
	nam text,
	last_paid date,
	turnover_cm numeric(15,2),
	addr4 text,
	suspended text,
	PRIMARY KEY (cod)
);

-- named in SQL by ie.galrirel.accounts.sales.rptVatAnalysis
CREATE TABLE IF NOT EXISTS supplier_ext (
	vatnumber text,
	cod text
);

-- named in SQL by ie.galrirel.accounts.purchases.Supplier
CREATE TABLE IF NOT EXISTS supplier_group (
	slave text,
	master text
);

-- named in SQL by ie.galrirel.accounts.purchases.ProcessRemittance
CREATE TABLE IF NOT EXISTS supplier_terms (
	bank_ac_num text,
	bank_sorting_code text,
	payment_method integer,
	cod text,
	on_remittance text
);

-- class ie.torletec.dao.SupplierWebAddress
CREATE TABLE IF NOT EXISTS supplier_web_address (
	id serial,
	supplier_id text,
	web_address_url text,
	PRIMARY KEY (id)
);

-- class ie.torletec.dao.SurveyDAO
CREATE TABLE IF NOT EXISTS survey (
	id serial,
	date_completed date,
	surveyor_comment text,
	survey_status_id integer,
	survey_type_id integer,
	date_created timestamp,
	service_enquiry_id integer,
	actor integer,
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.common.SystemConfiguration
CREATE TABLE IF NOT EXISTS sys_config (
	num smallint NOT NULL,
	value text,
	set smallint,
	notes integer,
	nam text,
	description text,
	editable integer,
	PRIMARY KEY (num)
);

-- class ie.galrirel.accounts.common.Syslog
CREATE TABLE IF NOT EXISTS syslog (
	nsuk serial,
	module text,
	operator smallint,
	timestamp timestamp,
	txt text,
	typ integer,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.common.Sysparams
CREATE TABLE IF NOT EXISTS sysparams (
	nsuk serial,
	screen_no integer,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.sales.rptSalesControl
CREATE TABLE IF NOT EXISTS t_trans (
	typ integer,
	depot integer,
	actype text
);

-- named in SQL by ie.galrirel.accounts.sales.rptAgedDebtAcGroup
CREATE TABLE IF NOT EXISTS tdump (
	s_account text,
	cperiod_desc text,
	period5_desc text,
	last_payment text,
	customer text,
	m_depot integer,
	unalloc double precision,
	period1 double precision,
	period3 double precision,
	type text,
	period3_desc text,
	period4_desc text,
	s_depot text,
	period1_desc text,
	period2 double precision,
	period2_desc text,
	period5 double precision,
	total double precision,
	period4 double precision,
	m_account text,
	cperiod double precision
);

-- class ie.galrirel.accounts.common.Team
CREATE TABLE IF NOT EXISTS team (
	nsuk serial,
	team_name text,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.common.TeamMember
CREATE TABLE IF NOT EXISTS team_member (
	nsuk serial,
	team integer,
	operator smallint,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.common.TeamMenu
CREATE TABLE IF NOT EXISTS team_menu (
	nsuk serial,
	team integer,
	menu_item text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.nominal.Nominal
CREATE TABLE IF NOT EXISTS temp_new_nlbals (
	cod text
);

-- class ie.torletec.hire.Tender
CREATE TABLE IF NOT EXISTS tender (
	cod text NOT NULL,
	allow_disc text,
	notes integer,
	description text,
	PRIMARY KEY (cod)
);

-- class ie.torletec.dao.TenderDtwrDAO
CREATE TABLE IF NOT EXISTS tender_dtwr (
	id serial,
	tender_id text,
	day_to_week_ratio_hdr_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.scaffolding.data.TimeStatus
CREATE TABLE IF NOT EXISTS time_rec_status (
	nsuk serial,
	description text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.galrirel.accounts.sales.ProcessLodgement, ie.galrirel.accounts.sales.ProcessSalesTransactionEnquiry
CREATE TABLE IF NOT EXISTS trans (
	description text,
	cod integer
);

-- class ie.torletec.hire.Transport
CREATE TABLE IF NOT EXISTS transport (
	cod text NOT NULL,
	PRIMARY KEY (cod)
);

-- named in SQL by ie.galrirel.accounts.stock.report.StockAudit.ProcessStockAudit, ie.galrirel.accounts.stock.report.StockReconciliation.ProcessStockAsatDate
CREATE TABLE IF NOT EXISTS tt_stk_rec (
	location integer,
	gi text,
	inv text,
	cr text,
	adj text,
	tx text,
	oth text,
	product_type text
);

-- named in SQL by ie.galrirel.accounts.stock.report.StockAudit.ProcessStockAudit, ie.galrirel.accounts.stock.report.StockReconciliation.ProcessStockAsatDate
CREATE TABLE IF NOT EXISTS tt_stk_rec_unsummed (
	product_type text,
	location integer
);

-- named in SQL by ie.galrirel.accounts.sales.Customer, ie.galrirel.accounts.sales.rptCustomerTurnover
CREATE TABLE IF NOT EXISTS turnover (
	depot integer,
	cod text,
	period date,
	typ smallint
);

-- class ie.torletec.hire.Undisp
CREATE TABLE IF NOT EXISTS undisp (
	disposal integer NOT NULL,
	unmatched integer NOT NULL,
	qty integer,
	asset_reg text,
	PRIMARY KEY (disposal, unmatched)
);

-- class ie.torletec.hire.UnmatchedPlant
CREATE TABLE IF NOT EXISTS unmatched (
	ser serial,
	supplier text,
	dat date,
	cost_per_unit numeric(15,4),
	qty_left integer,
	pdesc text,
	qty integer,
	asset_reg text,
	location smallint,
	reg text,
	qty_sold integer,
	PRIMARY KEY (ser)
);

-- class ie.torletec.hire.docket.data.UsedDocket
CREATE TABLE IF NOT EXISTS useddocs (
	nsuk serial,
	dat date,
	ref integer,
	header_id integer,
	location smallint,
	typ smallint,
	stat integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.docket.data.DocketBook
CREATE TABLE IF NOT EXISTS useddocs_head (
	nsuk serial,
	created timestamp,
	operator_id integer,
	location integer,
	doc_type integer,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.accounts.common.UserProfile
CREATE TABLE IF NOT EXISTS user_profile (
	operator integer NOT NULL,
	profile integer NOT NULL,
	PRIMARY KEY (operator, profile)
);

-- named in SQL by ie.torletec.hire.Chead
CREATE TABLE IF NOT EXISTS v_consumable_only (
	cust text,
	depot integer,
	dat date
);

-- named in SQL by ie.torletec.hire.ProcessSalesAnalysisEnquiry
CREATE TABLE IF NOT EXISTS v_ixdetails (
	line_type text,
	dept text,
	dept_group text,
	item_code text,
	description text,
	date_out date,
	date_in date,
	goods text,
	cust text,
	invoice_ref text,
	qty numeric(15,4),
	doc_type text,
	location integer
);

-- named in SQL by ie.galrirel.SalesOrder.ProcessPickingList, ie.galrirel.accounts.stock.PtBinLoc
CREATE TABLE IF NOT EXISTS v_pt_bin_location (
	bin_location text,
	product_type text,
	location integer
);

-- class ie.torletec.dao.ValidProcedureActionDAO
CREATE TABLE IF NOT EXISTS valid_procedure_action (
	id serial,
	action_order integer,
	action_type_id integer,
	next_action_type_id integer,
	procedure_description_id integer,
	PRIMARY KEY (id)
);

-- class ie.galrirel.accounts.common.Vat
CREATE TABLE IF NOT EXISTS vat (
	cod smallint NOT NULL,
	resale text,
	rate numeric(15,4),
	PRIMARY KEY (cod)
);

-- class ie.torletec.dao.VatExtDAO
CREATE TABLE IF NOT EXISTS vat_ext (
	vcode integer NOT NULL,
	description text,
	PRIMARY KEY (vcode)
);

-- named in SQL by ie.galrirel.accounts.sales.rptVatSum
CREATE TABLE IF NOT EXISTS vatsum (
	cod integer
);

-- class ie.torletec.hire.employee.data.Worker
CREATE TABLE IF NOT EXISTS worker (
	nsuk serial,
	alt_contact_no text,
	contact_no text,
	supplier_cod text,
	deleted text,
	addr1 text,
	addr2 text,
	created timestamp,
	updated timestamp,
	addr3 text,
	name text,
	addr4 text,
	costing_id integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.employee.data.WorkerRole
CREATE TABLE IF NOT EXISTS worker_role (
	nsuk serial,
	"desc" text,
	role text,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.torletec.hire.employee.data.Worker, ie.torletec.hire.employee.ui.ManageWorkersFrm
CREATE TABLE IF NOT EXISTS worker_role_map (
	worker_id integer,
	role_id integer
);

-- class ie.torletec.hire.worklist.Worklist
CREATE TABLE IF NOT EXISTS worklist (
	nsuk serial,
	created timestamp,
	v_cod text,
	date_scheduled date,
	date_completed date,
	status integer,
	v_pdesc text,
	v_asset_reg text,
	assigned_to integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.WorkshopTriggerDAO
CREATE TABLE IF NOT EXISTS workshop_trigger (
	id serial,
	ws_job_type_id integer,
	times_triggered integer,
	reoccur_date_unit_type integer,
	trigger_date_value date,
	trigger_meter_value numeric(15,2),
	reoccur_meter_every numeric(15,4),
	reoccur boolean,
	reoccur_date_every integer,
	additional_action_id integer,
	singles_id integer,
	named_meter_id integer,
	product_type_id integer,
	meter_type_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.workshop.data.CustomerSerial
CREATE TABLE IF NOT EXISTS ws_cust_serial (
	nsuk serial,
	pt_id integer,
	created timestamp,
	depot smallint,
	serial_no text,
	cust text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.WsEngineer
CREATE TABLE IF NOT EXISTS ws_engineer (
	nsuk serial,
	operatorid smallint,
	cost_per_hour numeric(15,4),
	accessed_when date,
	last_accessed numeric(15,4),
	invoice_per_hour numeric(15,4),
	user_type smallint,
	sessionid text,
	name text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.workshop.data.WsEngineerTime
CREATE TABLE IF NOT EXISTS ws_engineer_time (
	nsuk serial,
	task integer,
	cost_per_hour numeric(15,4),
	engineer integer,
	hours_worked numeric(15,4),
	invoice_per_hour numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.WsEngineerTimeByDateDAO
CREATE TABLE IF NOT EXISTS ws_engineer_time_by_date (
	id serial,
	task integer,
	engineer integer,
	job integer,
	date date,
	cost_per_hour numeric(15,4),
	hours_worked numeric(15,4),
	invoice_per_hour numeric(15,4),
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.WsEquipCategory, ie.torletec.hire.workshop.data.WsEquipCategory
CREATE TABLE IF NOT EXISTS ws_equip_category (
	nsuk serial,
	description text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.WsEquipmentType, ie.torletec.hire.workshop.data.WsEquipmentType
CREATE TABLE IF NOT EXISTS ws_equipment_type (
	nsuk serial,
	equip_category integer,
	pdesc text,
	asset_reg text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.workshop.data.WsFromStatToStat
CREATE TABLE IF NOT EXISTS ws_fromstat_tostat (
	nsuk serial,
	to_stat integer,
	from_stat integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.WsJob, ie.torletec.hire.workshop.data.WsJob
CREATE TABLE IF NOT EXISTS ws_job (
	nsuk serial,
	cod text,
	engineer integer,
	invoiced text,
	work_list integer,
	cust text,
	depot integer,
	job_number integer,
	location smallint,
	completed_time timestamp,
	updated_by integer,
	chargeable text,
	job_type integer,
	scheduled_time timestamp,
	scheduled_date date,
	pdesc text,
	completed_date date,
	asset_reg text,
	status smallint,
	note integer,
	equipment_type integer,
	site integer,
	manual_ref integer,
	start_date date,
	start_time timestamp,
	cost numeric(15,4) DEFAULT 0,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.WsJobBarcodeMapDAO
CREATE TABLE IF NOT EXISTS ws_job_barcode_map (
	id serial,
	image_barcode_id integer,
	ws_job_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.workshop.data.WsJobChead
CREATE TABLE IF NOT EXISTS ws_job_chead (
	id serial,
	ws_job integer,
	contract integer,
	location integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.workshop.data.JobToCustSerialMap
CREATE TABLE IF NOT EXISTS ws_job_cser_map (
	cust_ser_id integer NOT NULL,
	job_id integer NOT NULL,
	PRIMARY KEY (cust_ser_id, job_id)
);

-- class ie.torletec.hire.workshop.data.WsJobExt
CREATE TABLE IF NOT EXISTS ws_job_ext (
	ws_job_id integer NOT NULL,
	project integer,
	survey_text_note_id integer,
	contact_id integer,
	estimated_job_time numeric(15,4),
	PRIMARY KEY (ws_job_id)
);

-- class ie.torletec.hire.workshop.data.WsJobIhead
CREATE TABLE IF NOT EXISTS ws_job_ihead (
	id serial,
	ihead_id integer,
	job_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.WsJobNumber, ie.torletec.hire.workshop.data.WsJobNumber
CREATE TABLE IF NOT EXISTS ws_job_number (
	nsuk serial,
	job integer,
	location smallint,
	work_list integer,
	PRIMARY KEY (nsuk)
);

-- named in SQL by ie.torletec.dao.Opportunity
CREATE TABLE IF NOT EXISTS ws_job_opportunity (
	opportunity_id integer,
	job_id integer
);

-- class ie.torletec.hire.workshop.data.WsJobPoheadMap
CREATE TABLE IF NOT EXISTS ws_job_pohead_map (
	job_id integer NOT NULL,
	pohead_id integer,
	PRIMARY KEY (job_id)
);

-- class ie.torletec.dao.WsJobProjectCostCategoryDAO
CREATE TABLE IF NOT EXISTS ws_job_project_cost_category (
	id serial,
	budget_cost numeric(15,4) DEFAULT 0,
	category_id integer,
	budget_qty numeric(15,4) DEFAULT 0,
	job_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.workshop.data.JobToPTSerialMap
CREATE TABLE IF NOT EXISTS ws_job_pser_map (
	pt_ser_id integer NOT NULL,
	job_id integer NOT NULL,
	PRIMARY KEY (pt_ser_id, job_id)
);

-- class ie.torletec.hire.workshop.data.WsJobQuotation
CREATE TABLE IF NOT EXISTS ws_job_quotation (
	id serial,
	quotation_id integer,
	job_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.workshop.data.WsJobTasks
CREATE TABLE IF NOT EXISTS ws_job_tasks (
	nsuk serial,
	completed_date date,
	required_skill integer,
	sequence integer,
	task integer,
	description text,
	task_status smallint,
	job integer,
	note integer,
	pass integer,
	completed_time timestamp,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.workshop.data.WsJobTemplate
CREATE TABLE IF NOT EXISTS ws_job_template (
	nsuk serial,
	job_type integer,
	equipment integer,
	note integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.workshop.data.WsJobTemplateExt
CREATE TABLE IF NOT EXISTS ws_job_template_ext (
	ws_job_template_id integer NOT NULL,
	product_type_id integer,
	PRIMARY KEY (ws_job_template_id)
);

-- class ie.torletec.dao.WsJobToSigcapQueueMapDAO
CREATE TABLE IF NOT EXISTS ws_job_to_sigcap_queue_map (
	id serial,
	sigcap_queue_id integer,
	ws_job_id integer,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.WsJobType, ie.torletec.hire.workshop.data.WsJobType
CREATE TABLE IF NOT EXISTS ws_job_type (
	nsuk serial,
	description text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.WsJobURLDAO
CREATE TABLE IF NOT EXISTS ws_job_url (
	id serial,
	ws_job_id integer,
	web_address_url text,
	PRIMARY KEY (id)
);

-- class ie.torletec.hire.workshop.data.WsJtempTasks
CREATE TABLE IF NOT EXISTS ws_jtemp_tasks (
	nsuk serial,
	required_skill integer,
	description text,
	note integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.WsMeterDAO
CREATE TABLE IF NOT EXISTS ws_meter (
	nsuk serial,
	last_read_date date,
	cod text,
	named_meter integer,
	asset_reg text,
	pdesc text,
	product_type_id integer,
	reference_point date,
	cumulative_value numeric(15,2),
	last_read_value numeric(15,2),
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.dao.WsMeterReadingsDAO
CREATE TABLE IF NOT EXISTS ws_meter_readings (
	nsuk serial,
	plant_meter integer,
	cod text,
	equipment_type integer,
	asset_reg text,
	read_by integer,
	value numeric(15,2),
	job integer,
	reading_date date,
	pdesc text,
	reading_time timestamp,
	trigger_fired integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.WsMeterType, ie.torletec.hire.workshop.data.WsMeterType
CREATE TABLE IF NOT EXISTS ws_meter_type (
	nsuk serial,
	description text,
	meter_units integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.WsMeterUnits, ie.torletec.hire.workshop.data.WsMeterUnits
CREATE TABLE IF NOT EXISTS ws_meter_units (
	nsuk serial,
	description text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.WsNamedMeter, ie.torletec.hire.workshop.data.WsNamedMeter
CREATE TABLE IF NOT EXISTS ws_named_meter (
	nsuk serial,
	meter_name text,
	meter_type integer,
	reset_allowed boolean,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.workshop.data.WsSparesPodMap
CREATE TABLE IF NOT EXISTS ws_spares_pod_map (
	spares_used_id integer NOT NULL,
	pod_id integer,
	PRIMARY KEY (spares_used_id)
);

-- class ie.torletec.hire.WsSparesUsed, ie.torletec.hire.workshop.data.WsSparesUsed
CREATE TABLE IF NOT EXISTS ws_spares_used (
	nsuk serial,
	unit_cost numeric(15,4),
	plu text,
	task integer,
	quantity numeric(15,4),
	note integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.workshop.data.WsTask
CREATE TABLE IF NOT EXISTS ws_task (
	nsuk serial,
	required_skill integer,
	description text,
	note integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.workshop.data.WsTaskStatus, ie.torletec.hire.workshop.data.TaskStatus
CREATE TABLE IF NOT EXISTS ws_task_status (
	nsuk serial,
	description text,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.workshop.data.WsTaskTemplate
CREATE TABLE IF NOT EXISTS ws_task_template (
	nsuk serial,
	job_template integer,
	sequence integer,
	task integer,
	PRIMARY KEY (nsuk)
);

-- class ie.torletec.hire.workshop.data.WsWorkList
CREATE TABLE IF NOT EXISTS ws_work_list (
	work_list_no integer NOT NULL,
	created_by integer,
	assigned_to integer,
	location smallint,
	time_created timestamp,
	date_created timestamp,
	PRIMARY KEY (work_list_no)
);

-- named in SQL by ie.torletec.hire.Disposals
CREATE TABLE IF NOT EXISTS xdisposals (
	sales_period text,
	asset_reg text,
	pdesc text,
	reg text,
	qty integer,
	ser integer
);

-- class ie.torletec.hire.Xhistory: the plant history that Rebuild Plant History replays (PlantHistory's
-- period lists), keyed by phistory's ser (ProcessPlantMovement.rematchPlant sets a row's pcost)
CREATE OR REPLACE VIEW xhistory AS SELECT * FROM phistory;

-- ---------------------------------------------------------------------------------------------
-- Stored procedures whose behaviour the callers make plain
-- ---------------------------------------------------------------------------------------------

-- Barcode.java: "{call checkdigit(?)}" with the proposed code (prefix and zero-padded number);
-- returns that code with its check digit added (GS1/EAN modulus 10: from the right, weights 3, 1, 3...).
CREATE OR REPLACE FUNCTION checkdigit(code text) RETURNS text AS $$
DECLARE
	body text := trim(code);
	total integer := 0;
	weight integer := 3;
	i integer;
BEGIN
	FOR i IN REVERSE length(body)..1 LOOP
		total := total + (substr(body, i, 1)::integer) * weight;
		weight := 4 - weight;
	END LOOP;
	RETURN body || ((10 - total % 10) % 10)::text;
END
$$ LANGUAGE plpgsql IMMUTABLE;


-- ---------------------------------------------------------------------------------------------
-- Nominal ledger
-- ---------------------------------------------------------------------------------------------
-- Nominal ledger additions

-- nparams: the single row of nominal ledger parameters (ie.galrirel.accounts.nominal.Nparams).
-- Periods are dates (first day of the month): Nominal compares nparams.current_period with nlbatch.period.
ALTER TABLE nparams ALTER COLUMN current_period TYPE date USING current_period::date;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS boy_period date;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS nominal_editable text DEFAULT 'Y';
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS cash_prefix text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS accruals text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS bad_debts text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS bd_recovered text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS capital text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS creditors text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS debtors text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS dep_accum text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS dep_expense text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS disc_allowed text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS disc_received text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS disposals text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS equip_suspense text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS equipment text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS petty_cash text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS plondisp text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS plonex text;
ALTER TABLE nparams ADD COLUMN IF NOT EXISTS retained text;
-- the one row: current period this month, financial year from January
INSERT INTO nparams (current_period, boy_period, nominal_editable)
	SELECT date_trunc('month', current_date)::date, date_trunc('year', current_date)::date, 'Y'
	WHERE NOT EXISTS (SELECT 1 FROM nparams);

-- period_map: the beginning-of-year period of every period (PeriodMap, Nominal balances).
ALTER TABLE period_map ALTER COLUMN period TYPE date USING period::date;
ALTER TABLE period_map ALTER COLUMN boy_period TYPE date USING boy_period::date;
CREATE UNIQUE INDEX IF NOT EXISTS period_map_period_key ON period_map (period);
INSERT INTO period_map (period, boy_period)
	SELECT (date_trunc('year', current_date) + (m || ' month')::interval)::date, date_trunc('year', current_date)::date
	FROM generate_series(0, 11) AS m
	WHERE NOT EXISTS (SELECT 1 FROM period_map);

-- reserved_account: the nominal accounts the ledgers post to, by key name (ReservedAccount):
-- debtors, creditors, vat, retained, capital, disc_allowed, disc_received, pl_exchange,
-- default_sales, default_purchase, default_stock, opening_stock, closing_stock, accruals,
-- sales_account, default_rental, purchase_adj, cash_adjustment ...; postable 'N' refuses journals.
CREATE TABLE IF NOT EXISTS reserved_account (
	key_name text NOT NULL,
	account_code text,
	description text,
	postable text DEFAULT 'Y',
	PRIMARY KEY (key_name)
);

-- ccentre (CostCentre), source (Source: nxt is the next batch number of the source)
CREATE UNIQUE INDEX IF NOT EXISTS ccentre_cod_key ON ccentre (cod);
ALTER TABLE source ADD COLUMN IF NOT EXISTS nxt integer DEFAULT 1;
CREATE UNIQUE INDEX IF NOT EXISTS source_cod_key ON source (cod);
-- the nominal ledger's own batch sources (sources cannot be added from the program, only edited)
INSERT INTO source (cod, description, ledger, nxt)
	SELECT v.cod, v.description, v.ledger, 1
	FROM (VALUES ('JE', 'Journal Entries', 'N'), ('AC', 'Accruals', 'N'), ('RA', 'Reversed Accruals', 'N'),
		('SO', 'Standing Orders', 'N'), ('CP', 'Carried Forward', 'N'), ('EX', 'Expenses', 'P')) AS v (cod, description, ledger)
	WHERE NOT EXISTS (SELECT 1 FROM source s WHERE s.cod = v.cod);

-- bank_accounts (BankAccounts): the nominal accounts that are bank accounts
ALTER TABLE bank_accounts ADD COLUMN IF NOT EXISTS description text;
CREATE UNIQUE INDEX IF NOT EXISTS bank_accounts_cod_key ON bank_accounts (cod);

-- excel_period (ExcelPeriod): the period the spreadsheet reports use, rolled on at the end of period
CREATE TABLE IF NOT EXISTS excel_period (
	id serial NOT NULL,
	period date,
	PRIMARY KEY (id)
);

-- nltrans_ext (NltransExt): keyed by the integer nltrans.trans_no
ALTER TABLE nltrans_ext ALTER COLUMN nltrans_no TYPE integer USING nltrans_no::integer;
CREATE UNIQUE INDEX IF NOT EXISTS nltrans_ext_nltrans_no_key ON nltrans_ext (nltrans_no);

-- bank_rec (BankRec): one reconciliation of a bank nominal account at a statement date;
-- banknlxref (BankRecNominalXRef) links its transactions (cleared 1/0)
CREATE TABLE IF NOT EXISTS bank_rec (
	nsuk serial NOT NULL,
	nominal text,
	statement_date date,
	statement_balance numeric(15,2),
	PRIMARY KEY (nsuk)
);
CREATE UNIQUE INDEX IF NOT EXISTS banknlxref_key ON banknlxref (bank_rec_id, nltrans_id);

-- stan_order (StandingOrderDB) and its postings stan_order_hist
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS nsuk serial;
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS memo text;
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS reference text;
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS ledger text;
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS debit_account text;
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS bank_account text;
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS amount numeric(15,2);
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS next_pdate date;
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS termin_date date;
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS frequency text;
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS amount_due numeric(15,2);
ALTER TABLE stan_order ADD COLUMN IF NOT EXISTS bank_charge numeric(15,2);
CREATE UNIQUE INDEX IF NOT EXISTS stan_order_nsuk_key ON stan_order (nsuk);
CREATE TABLE IF NOT EXISTS stan_order_hist (
	nsuk serial NOT NULL,
	stan_order_id integer,
	dat date,
	reference text,
	amount numeric(15,2),
	bank_charge numeric(15,2),
	amount_due numeric(15,2),
	source text,
	batch integer,
	PRIMARY KEY (nsuk)
);

-- recur_journal (RecurringJournal) and its lines recur_journal_line (RecurringJournalLine)
CREATE TABLE IF NOT EXISTS recur_journal (
	nsuk serial NOT NULL,
	description text,
	source text,
	ledger text DEFAULT 'N',
	frequency text DEFAULT 'M',
	next_date date,
	last_date date,
	PRIMARY KEY (nsuk)
);
CREATE TABLE IF NOT EXISTS recur_journal_line (
	nsuk serial NOT NULL,
	recur_journal_id integer,
	cod text,
	cc text,
	description text,
	reference text,
	debit numeric(15,2),
	credit numeric(15,2),
	PRIMARY KEY (nsuk)
);

-- nominal_ext (NominalLookup) and vat_ext.external_code (VatLookup): the external (Sage) codes
CREATE TABLE IF NOT EXISTS nominal_ext (
	nominal_code text NOT NULL,
	external_code text,
	PRIMARY KEY (nominal_code)
);
ALTER TABLE vat_ext ADD COLUMN IF NOT EXISTS external_code integer;

-- nltrans.trans_no is given by the database (NominalTransaction reads it after save)
CREATE SEQUENCE IF NOT EXISTS nltrans_trans_no_seq OWNED BY nltrans.trans_no;
ALTER TABLE nltrans ALTER COLUMN trans_no SET DEFAULT nextval('nltrans_trans_no_seq');

-- temp_new_nlbals is a session temporary table made by ProcessRebuildBalances (no table here).

-- ===================================================================== stored functions
-- Each returns one row (code, message): code 0 is success; otherwise message says why.

-- update_batch(location, source, batch): posts a completed batch that balances (stat 'U');
-- the Java side then marks its transactions posted (tmp 'N') in the same transaction.
CREATE OR REPLACE FUNCTION update_batch(p_location integer, p_source text, p_batch integer)
	RETURNS TABLE (code integer, message text) AS $$
DECLARE
	v_stat text;
	v_total numeric;
BEGIN
	SELECT stat INTO v_stat FROM nlbatch WHERE source = p_source AND seq = p_batch;
	IF NOT FOUND THEN
		RETURN QUERY SELECT 1, 'Batch ' || p_source || p_batch || ' not found';
		RETURN;
	END IF;
	IF v_stat = 'U' THEN
		RETURN QUERY SELECT 2, 'Batch ' || p_source || p_batch || ' is already posted';
		RETURN;
	END IF;
	SELECT coalesce(sum(amount), 0) INTO v_total FROM nltrans WHERE source = p_source AND batch = p_batch;
	IF v_total <> 0 THEN
		RETURN QUERY SELECT 3, 'Batch ' || p_source || p_batch || ' does not balance (' || v_total || ')';
		RETURN;
	END IF;
	UPDATE nlbatch SET stat = 'U' WHERE source = p_source AND seq = p_batch;
	RETURN QUERY SELECT 0, ''::text;
END;
$$ LANGUAGE plpgsql;

-- reverse_batch(source, batch): unposts a posted batch of the current period (back to 'C', its
-- transactions unposted again).
CREATE OR REPLACE FUNCTION reverse_batch(p_source text, p_batch integer)
	RETURNS TABLE (code integer, message text) AS $$
DECLARE
	v_stat text;
	v_period date;
BEGIN
	SELECT stat, period INTO v_stat, v_period FROM nlbatch WHERE source = p_source AND seq = p_batch;
	IF NOT FOUND THEN
		RETURN QUERY SELECT 1, 'Batch ' || p_source || p_batch || ' not found';
		RETURN;
	END IF;
	IF v_stat IS DISTINCT FROM 'U' THEN
		RETURN QUERY SELECT 2, 'Batch ' || p_source || p_batch || ' is not posted';
		RETURN;
	END IF;
	IF v_period IS DISTINCT FROM (SELECT current_period FROM nparams LIMIT 1) THEN
		RETURN QUERY SELECT 3, 'Batch ' || p_source || p_batch || ' is not in the current period';
		RETURN;
	END IF;
	UPDATE nltrans SET tmp = 'Y' WHERE source = p_source AND batch = p_batch;
	UPDATE nlbatch SET stat = 'C' WHERE source = p_source AND seq = p_batch;
	RETURN QUERY SELECT 0, ''::text;
END;
$$ LANGUAGE plpgsql;

-- check_delete_batch / delete_batch: an unposted batch may be deleted with its transactions.
CREATE OR REPLACE FUNCTION check_delete_batch(p_source text, p_batch integer)
	RETURNS TABLE (code integer, message text) AS $$
DECLARE
	v_stat text;
BEGIN
	SELECT stat INTO v_stat FROM nlbatch WHERE source = p_source AND seq = p_batch;
	IF NOT FOUND THEN
		RETURN QUERY SELECT 1, 'Batch ' || p_source || p_batch || ' not found';
	ELSIF v_stat = 'U' THEN
		RETURN QUERY SELECT 2, 'A posted batch cannot be deleted';
	ELSE
		RETURN QUERY SELECT 0, ''::text;
	END IF;
END;
$$ LANGUAGE plpgsql;

CREATE OR REPLACE FUNCTION delete_batch(p_source text, p_batch integer)
	RETURNS TABLE (code integer, message text) AS $$
DECLARE
	v_code integer;
	v_message text;
BEGIN
	SELECT c.code, c.message INTO v_code, v_message FROM check_delete_batch(p_source, p_batch) c;
	IF v_code <> 0 THEN
		RETURN QUERY SELECT v_code, v_message;
		RETURN;
	END IF;
	DELETE FROM nltrans WHERE source = p_source AND batch = p_batch;
	DELETE FROM nlbatch WHERE source = p_source AND seq = p_batch;
	RETURN QUERY SELECT 0, ''::text;
END;
$$ LANGUAGE plpgsql;

-- next_batch_number(source): the source's next batch number (never one already used), moving
-- source.nxt on past it; null for an unknown source.
CREATE OR REPLACE FUNCTION next_batch_number(p_source text) RETURNS integer AS $$
DECLARE
	v_new integer;
BEGIN
	SELECT greatest(coalesce(s.nxt, 1), coalesce((SELECT max(seq) + 1 FROM nlbatch b WHERE b.source = p_source), 1))
		INTO v_new FROM source s WHERE s.cod = p_source;
	IF v_new IS NOT NULL THEN
		UPDATE source SET nxt = v_new + 1 WHERE cod = p_source;
	END IF;
	RETURN v_new;
END;
$$ LANGUAGE plpgsql;

-- check_vicki_verti / batch_vicki_verti: a posted batch may be reversed by a new batch of the same
-- source with every transaction negated, completed (stat 'C') for posting.
CREATE OR REPLACE FUNCTION check_vicki_verti(p_source text, p_batch integer)
	RETURNS TABLE (code integer, message text) AS $$
DECLARE
	v_stat text;
BEGIN
	SELECT stat INTO v_stat FROM nlbatch WHERE source = p_source AND seq = p_batch;
	IF NOT FOUND THEN
		RETURN QUERY SELECT 1, 'Batch ' || p_source || p_batch || ' not found';
	ELSIF v_stat IS DISTINCT FROM 'U' THEN
		RETURN QUERY SELECT 2, 'Only a posted batch can be reversed';
	ELSE
		RETURN QUERY SELECT 0, ''::text;
	END IF;
END;
$$ LANGUAGE plpgsql;

CREATE OR REPLACE FUNCTION batch_vicki_verti(p_source text, p_batch integer)
	RETURNS TABLE (code integer, message text) AS $$
DECLARE
	v_code integer;
	v_message text;
	v_new integer;
	v_period date;
BEGIN
	SELECT c.code, c.message INTO v_code, v_message FROM check_vicki_verti(p_source, p_batch) c;
	IF v_code <> 0 THEN
		RETURN QUERY SELECT v_code, v_message;
		RETURN;
	END IF;
	v_new := next_batch_number(p_source);
	IF v_new IS NULL THEN
		RETURN QUERY SELECT 3, 'Source ' || p_source || ' not found';
		RETURN;
	END IF;
	SELECT current_period INTO v_period FROM nparams LIMIT 1;
	INSERT INTO nlbatch (seq, source, period, journal_ref, dat, stat, location, ledger)
		SELECT v_new, source, v_period, journal_ref, current_date, 'C', location, ledger
		FROM nlbatch WHERE source = p_source AND seq = p_batch;
	INSERT INTO nltrans (cod, period, cc, notes, accrual, currency, batch, cleared, amount, dat, tmp, ref,
			currency_amount, description, location, source)
		SELECT cod, v_period, cc, NULL, accrual, currency, v_new, 'N', -amount, current_date, 'Y', ref,
			-currency_amount, 'Reversal of ' || p_source || p_batch, location, source
		FROM nltrans WHERE source = p_source AND batch = p_batch;
	RETURN QUERY SELECT 0, ''::text;
END;
$$ LANGUAGE plpgsql;

-- nominal_eom(): the end of the nominal period. The current period moves on a month (with its
-- period_map row). When that starts a new financial year, each balance sheet account's balance
-- for the year is carried forward as a 'CP' transaction in the new year's first period, the profit
-- or loss of the trading accounts (those under the reserved 'retained' account) going to the
-- reserved 'capital' account, and the year start moves on.
CREATE OR REPLACE FUNCTION nominal_eom()
	RETURNS TABLE (code integer, message text) AS $$
DECLARE
	v_period date;
	v_boy date;
	v_new date;
	v_retained text;
	v_capital text;
	v_lft integer;
	v_rgt integer;
	v_batch integer;
	v_profit numeric;
BEGIN
	SELECT current_period, boy_period INTO v_period, v_boy FROM nparams LIMIT 1;
	v_new := (v_period + interval '1 month')::date;
	IF v_boy IS NULL THEN
		v_boy := date_trunc('year', v_period)::date;
	END IF;
	IF v_new >= (v_boy + interval '12 month')::date THEN
		SELECT account_code INTO v_retained FROM reserved_account WHERE key_name = 'retained';
		SELECT account_code INTO v_capital FROM reserved_account WHERE key_name = 'capital';
		SELECT lft, rgt INTO v_lft, v_rgt FROM nominal WHERE cod = v_retained;
		v_batch := next_batch_number('CP');
		IF v_batch IS NULL THEN
			INSERT INTO source (cod, description, ledger, nxt) VALUES ('CP', 'Carried Forward', 'N', 2);
			v_batch := 1;
		END IF;
		INSERT INTO nlbatch (seq, source, period, dat, stat, ledger)
			VALUES (v_batch, 'CP', v_new, current_date, 'U', 'N');
		INSERT INTO nltrans (cod, period, cc, batch, cleared, amount, currency_amount, dat, tmp, ref, description, source)
			SELECT b.cod, v_new, NULL, v_batch, 'N', b.total, b.total, v_new, 'N', 'B/F', 'Balance brought forward', 'CP'
			FROM (SELECT t.cod, sum(t.amount) AS total FROM nltrans t JOIN nominal n ON (n.cod = t.cod)
				WHERE t.tmp = 'N' AND t.period >= v_boy AND t.period <= v_period
					AND (v_lft IS NULL OR n.lft NOT BETWEEN v_lft AND v_rgt)
					AND t.cod IS DISTINCT FROM v_capital
				GROUP BY t.cod HAVING sum(t.amount) <> 0) b;
		IF v_capital IS NOT NULL THEN
			SELECT coalesce(sum(t.amount), 0) INTO v_profit FROM nltrans t
				WHERE t.tmp = 'N' AND t.period >= v_boy AND t.period <= v_period
					AND (t.cod = v_capital OR (v_lft IS NOT NULL AND t.cod IN
						(SELECT cod FROM nominal WHERE lft BETWEEN v_lft AND v_rgt)));
			IF v_profit <> 0 THEN
				INSERT INTO nltrans (cod, period, batch, cleared, amount, currency_amount, dat, tmp, ref, description, source)
					VALUES (v_capital, v_new, v_batch, 'N',
						v_profit, v_profit, v_new, 'N', 'B/F', 'Retained profit brought forward', 'CP');
			END IF;
		END IF;
		v_boy := v_new;
	END IF;
	UPDATE nparams SET current_period = v_new, boy_period = v_boy;
	DELETE FROM period_map WHERE period = v_new;
	INSERT INTO period_map (period, boy_period) VALUES (v_new, v_boy);
	RETURN QUERY SELECT 0, ''::text;
END;
$$ LANGUAGE plpgsql;

-- celko(): renumbers the nested set (nominal.lft/rgt) from the parent links, depth first in code
-- order from each root, and counts each account's subsidiaries in leafs (0 for a posting account).
CREATE OR REPLACE FUNCTION celko()
	RETURNS TABLE (code integer, message text) AS $$
DECLARE
	v_counter integer := 0;
	r record;
BEGIN
	UPDATE nominal n SET leafs = (SELECT count(*) FROM nominal c WHERE c.parent = n.cod);
	FOR r IN SELECT cod FROM nominal WHERE parent IS NULL OR parent = '' OR parent NOT IN (SELECT cod FROM nominal) ORDER BY cod LOOP
		v_counter := celko_number(r.cod, v_counter);
	END LOOP;
	RETURN QUERY SELECT 0, ''::text;
END;
$$ LANGUAGE plpgsql;

CREATE OR REPLACE FUNCTION celko_number(p_cod text, p_counter integer) RETURNS integer AS $$
DECLARE
	v_counter integer := p_counter + 1;
	v_left integer := p_counter + 1;
	r record;
BEGIN
	FOR r IN SELECT cod FROM nominal WHERE parent = p_cod AND cod <> p_cod ORDER BY cod LOOP
		v_counter := celko_number(r.cod, v_counter);
	END LOOP;
	v_counter := v_counter + 1;
	UPDATE nominal SET lft = v_left, rgt = v_counter WHERE cod = p_cod;
	RETURN v_counter;
END;
$$ LANGUAGE plpgsql;

-- ---------------------------------------------------------------------------------------------
-- Purchase ledger and purchase orders
-- ---------------------------------------------------------------------------------------------
-- Purchase ledger and purchase order additions

-- pparams (Pparams): the single row of purchase ledger parameters; period and eoy are dates (first
-- day of the month), as ProcessPurchaseEOM joins pledger.period = pparams.period
ALTER TABLE pparams ALTER COLUMN period TYPE date USING NULLIF(period::text, '')::date;
ALTER TABLE pparams ALTER COLUMN eoy TYPE date USING NULLIF(eoy::text, '')::date;
INSERT INTO pparams (period, eoy, next_product)
	SELECT date_trunc('month', current_date)::date, (date_trunc('year', current_date) + interval '11 months')::date, 0
	WHERE NOT EXISTS (SELECT 1 FROM pparams);

-- ptrans (PLTransType, PurchaseType): purchase ledger transaction types, cod = pledger.typ
ALTER TABLE ptrans ALTER COLUMN cod TYPE smallint USING cod::smallint;
INSERT INTO ptrans (cod, description)
	SELECT v.cod, v.description
	FROM (VALUES (1, 'Opening Balance'), (2, 'Invoice'), (3, 'Journal Debit'), (4, 'Gain on Exchange'),
		(11, 'Credit Note'), (12, 'Payment'), (13, 'Journal Credit'), (14, 'Discount'), (15, 'Loss on Exchange'),
		(16, 'EFT Payment')) AS v (cod, description)
	WHERE NOT EXISTS (SELECT 1 FROM ptrans p WHERE p.cod = v.cod);

-- nominal batch sources of the purchase ledger (nxt, the next batch number, is added by the nominal part
-- with DEFAULT 1)
INSERT INTO source (cod, description, ledger)
	SELECT v.cod, v.description, 'P'
	FROM (VALUES ('PI', 'Purchase Invoices'), ('PC', 'Purchase Credit Notes'), ('PP', 'Purchase Payments')) AS v (cod, description)
	WHERE NOT EXISTS (SELECT 1 FROM source s WHERE s.cod = v.cod);

-- plnlxref (Plnlxref): payment ledger row -> bank nominal transaction
ALTER TABLE plnlxref ALTER COLUMN pledger TYPE integer USING pledger::integer;
ALTER TABLE plnlxref ADD COLUMN IF NOT EXISTS nltrans integer;

-- pdetails_ext (PdetailsExt): workshop job of a purchase detail line
CREATE TABLE IF NOT EXISTS pdetails_ext (
	pdetails_ser integer NOT NULL,
	job_id integer,
	PRIMARY KEY (pdetails_ser)
);

-- supp_bank_ext (SuppBankExt): IBAN and BIC of a supplier for SEPA payments
CREATE TABLE IF NOT EXISTS supp_bank_ext (
	cod text NOT NULL,
	iban text,
	swift_code text,
	PRIMARY KEY (cod)
);

-- supplier_notes (SupplierNotes): the note of a supplier
CREATE TABLE IF NOT EXISTS supplier_notes (
	supplier text NOT NULL,
	note integer,
	PRIMARY KEY (supplier)
);

-- supplier_terms (SupplierTerms): payment_method is the single character of PLPaymentType
ALTER TABLE supplier_terms ALTER COLUMN payment_method TYPE text USING payment_method::text;
ALTER TABLE supplier_terms ADD COLUMN IF NOT EXISTS credit_period smallint;

-- supplier_ext (SupplierExtension)
ALTER TABLE supplier_ext ADD COLUMN IF NOT EXISTS vatcode smallint;
ALTER TABLE supplier_ext ADD COLUMN IF NOT EXISTS default_nominal text;

-- pallocer / pallocee / pallocex (PurchaseAllocator / PurchaseAllocatee / PurchaseAllocationExt):
-- er, ee and pledger_id are pledger.ser
ALTER TABLE pallocer ALTER COLUMN er TYPE integer USING er::integer;
ALTER TABLE pallocee ALTER COLUMN ee TYPE integer USING ee::integer;
ALTER TABLE pallocex ADD COLUMN IF NOT EXISTS pledger_id integer;

-- eft_control (EftControl, ProcessRemittance*): file numbering (incremented in SQL) and the debit account
ALTER TABLE eft_control ALTER COLUMN next_file_num TYPE integer USING next_file_num::integer;
ALTER TABLE eft_control ALTER COLUMN next_vol_num TYPE integer USING next_vol_num::integer;
ALTER TABLE eft_control ADD COLUMN IF NOT EXISTS bank_user_name text;
ALTER TABLE eft_control ADD COLUMN IF NOT EXISTS bank_sort_code text;
ALTER TABLE eft_control ADD COLUMN IF NOT EXISTS bank_ac_num text;
ALTER TABLE eft_control ADD COLUMN IF NOT EXISTS authorised_id text;

-- po_control (PoControl): the next purchase order number
CREATE TABLE IF NOT EXISTS po_control (
	next_order_no integer
);
INSERT INTO po_control (next_order_no) SELECT 1 WHERE NOT EXISTS (SELECT 1 FROM po_control);

-- po_detail_ext (PoDetailExt)
ALTER TABLE po_detail_ext ALTER COLUMN ws_job TYPE integer USING ws_job::integer;
ALTER TABLE po_detail_ext ADD COLUMN IF NOT EXISTS location smallint;

-- pi_detail (PiDetail): the lines of a purchase invoice
ALTER TABLE pi_detail ALTER COLUMN pi_head TYPE integer USING pi_head::integer;
ALTER TABLE pi_detail ALTER COLUMN po_detail TYPE integer USING po_detail::integer;
CREATE SEQUENCE IF NOT EXISTS pi_detail_nsuk_seq OWNED BY pi_detail.nsuk;
ALTER TABLE pi_detail ALTER COLUMN nsuk SET DEFAULT nextval('pi_detail_nsuk_seq');
ALTER TABLE pi_detail ALTER COLUMN nsuk SET NOT NULL;
ALTER TABLE pi_detail ADD PRIMARY KEY (nsuk);
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS adj_invoiced_cost numeric(15,4);
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS expected_cost numeric(15,4);
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS allocated_cost numeric(15,4);
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS product_class text;
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS product_type integer;
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS vat_code smallint;
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS vat_rate numeric(15,4);
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS vat_override numeric(15,2);
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS nominal text;
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS cc text;
ALTER TABLE pi_detail ADD COLUMN IF NOT EXISTS apportion boolean;

-- pid_reasons (PiDetail.generateUnpassedReasons, DlgPidReasons): why an invoice line is not passed
ALTER TABLE pid_reasons ALTER COLUMN pi_detail TYPE integer USING pi_detail::integer;
ALTER TABLE pid_reasons ADD COLUMN IF NOT EXISTS nsuk serial;
ALTER TABLE pid_reasons ADD COLUMN IF NOT EXISTS reason text;
ALTER TABLE pid_reasons ADD COLUMN IF NOT EXISTS date_entered date;
ALTER TABLE pid_reasons ADD COLUMN IF NOT EXISTS cleared_by smallint;
ALTER TABLE pid_reasons ADD COLUMN IF NOT EXISTS date_cleared date;

-- cn_head / cn_detail (CnHead / CnDetail): supplier credit notes raised from claims, invoices or orders
CREATE TABLE IF NOT EXISTS cn_head (
	nsuk serial NOT NULL,
	our_ref text,
	date_entered date,
	total numeric(15,2),
	supplier text,
	notes integer,
	supplier_ref text,
	goods numeric(15,4),
	status integer,
	vat numeric(15,2),
	entered_by smallint,
	pledger_ser integer,
	PRIMARY KEY (nsuk)
);
CREATE TABLE IF NOT EXISTS cn_detail (
	nsuk serial NOT NULL,
	cn_head integer,
	pi_detail integer,
	po_detail integer,
	cc_detail integer,
	qty_invoiced numeric(15,4),
	invoiced_cost numeric(15,4),
	product_class text,
	product_type integer,
	vat_code smallint,
	vat_rate numeric(15,4),
	vat_override numeric(15,2),
	nominal text,
	cc text,
	PRIMARY KEY (nsuk)
);

-- gi_head (GoodsInward): a delivery from a supplier
ALTER TABLE gi_head ALTER COLUMN gi_number TYPE integer USING gi_number::integer;
ALTER TABLE gi_head ALTER COLUMN operator TYPE smallint USING operator::smallint;
ALTER TABLE gi_head ALTER COLUMN chead_contract TYPE integer USING chead_contract::integer;
ALTER TABLE gi_head ALTER COLUMN chead_location TYPE smallint USING chead_location::smallint;
ALTER TABLE gi_head ALTER COLUMN inspected TYPE boolean USING (inspected = 'Y');
ALTER TABLE gi_head ADD COLUMN IF NOT EXISTS date_received date;
ALTER TABLE gi_head ADD COLUMN IF NOT EXISTS image_ref_id integer;
CREATE SEQUENCE IF NOT EXISTS gi_head_nsuk_seq OWNED BY gi_head.nsuk;
ALTER TABLE gi_head ALTER COLUMN nsuk SET DEFAULT nextval('gi_head_nsuk_seq');
ALTER TABLE gi_head ALTER COLUMN nsuk SET NOT NULL;
ALTER TABLE gi_head ADD PRIMARY KEY (nsuk);

-- supp_age (ProcessRebuildSuppAge): supplier aged balances as at a date
CREATE TABLE IF NOT EXISTS supp_age (
	cod text,
	as_at date,
	balance numeric(15,2),
	current numeric(15,2),
	age1 numeric(15,2),
	age2 numeric(15,2),
	age3 numeric(15,2),
	age4 numeric(15,2),
	rebuilt timestamp
);

-- audit_pledger (PurchaseLedger.handleAudit): a copy of a purchase ledger row before each change
-- (audit_type 1) or delete (2); the columns are in the order of the INSERT ... VALUES the class uses
CREATE TABLE IF NOT EXISTS audit_pledger (
	audit_id serial NOT NULL,
	audit_time timestamp,
	audit_operator smallint,
	audit_type smallint,
	supplier text,
	dat timestamp,
	ser integer,
	period timestamp,
	typ integer,
	amount numeric(15,2),
	os numeric(15,2),
	original numeric(15,4),
	vat numeric(15,2),
	ref text,
	your_ref text,
	conversion_rate numeric(15,4),
	currency text,
	locked text,
	source text,
	batch integer,
	payment_method smallint,
	payment_processed smallint,
	query_note_group integer,
	query_active integer,
	passed integer,
	payment_due_date date,
	po_invoice integer,
	bank_cleared integer,
	PRIMARY KEY (audit_id)
);

-- ---------------------------------------------------------------------------------------------
-- Workshop, scaffolding, employees and work lists
-- ---------------------------------------------------------------------------------------------
-- Workshop and worklist additions
-- seqno.next_seq is a counter: Sequences.getNext runs "update seqno set next_seq = next_seq + 1 ...
-- returning next_seq - 1" and Seqno reads it with getInt, so it must be an integer (text fails).
-- Needed by ProcessCreateWorklist (worklist numbers) and by WorklistProcessTest.
ALTER TABLE seqno ALTER COLUMN next_seq TYPE integer USING next_seq::integer;

-- Reference rows the workshop and scaffolding classes load in their static initialisers; without
-- them the classes cannot load at all (EntityTable.loadbyPK/loadbyHashMap throw
-- JDataNotFoundException), and there is no screen to enter them:
--   WsTaskStatus: keys 1-8 and 101-105 (constants UNASSIGNED ... PARTSIN, SURVEY_DONE ... AUTHORIZED);
--   TimeStatus.ON_SITE: time_rec_status with description 'Site' (Worker's static block uses it);
--   JobType HANDOVER/STRIKE: scaffolding_jt keys 1 and 2 (EditJobDialog compares their short codes);
--   ScaffoldingDocketType HANDOVER_DOCKET/STRIKE_DOCKET: sd_type keys 1 and 2;
--   ScaffoldingDocketStatus: sd_status rows 'Issued', 'Used', 'Discarded', 'Received', 'Not Issued'.
INSERT INTO ws_task_status (nsuk, description) VALUES
	(1, 'Unassigned'), (2, 'Assigned'), (3, 'In Progress'), (4, 'Suspended'), (5, 'Cancelled'),
	(6, 'Postponed'), (7, 'Complete'), (8, 'Parts In'), (101, 'Survey Done'), (102, 'Quote Accepted'),
	(103, 'Job'), (104, 'Authorization Needed'), (105, 'Authorized')
	ON CONFLICT (nsuk) DO NOTHING;
SELECT setval('ws_task_status_nsuk_seq', GREATEST((SELECT max(nsuk) FROM ws_task_status), 105));
INSERT INTO time_rec_status (description) SELECT 'Site' WHERE NOT EXISTS (SELECT 1 FROM time_rec_status WHERE description = 'Site');
INSERT INTO scaffolding_jt (nsuk, code, short_code, description) VALUES (1, 'Handover', 'H', 'Handover'), (2, 'Strike', 'S', 'Strike')
	ON CONFLICT (nsuk) DO NOTHING;
SELECT setval('scaffolding_jt_nsuk_seq', GREATEST((SELECT max(nsuk) FROM scaffolding_jt), 2));
INSERT INTO sd_type (nsuk, type, description) VALUES (1, 'Handover', 'Handover Docket'), (2, 'Strike', 'Strike Docket')
	ON CONFLICT (nsuk) DO NOTHING;
SELECT setval('sd_type_nsuk_seq', GREATEST((SELECT max(nsuk) FROM sd_type), 2));
INSERT INTO sd_status (status) SELECT s FROM (VALUES ('Issued'), ('Used'), ('Discarded'), ('Received'), ('Not Issued')) AS v(s)
	WHERE NOT EXISTS (SELECT 1 FROM sd_status WHERE status = v.s);

-- Allowed job status changes (ws_fromstat_tostat, read by ProcessWsJob's StatusChangeValidator; no
-- screen maintains it). Without rows a job's status can only change through Complete. Suggested
-- default, to be adjusted by the user's data: any workshop status may change to any other, except
-- that a complete job stays complete.
INSERT INTO ws_fromstat_tostat (from_stat, to_stat)
	SELECT f.nsuk, t.nsuk FROM ws_task_status f, ws_task_status t
	WHERE f.nsuk IN (1,2,3,4,5,6,7,8,101,102,103,104,105) AND t.nsuk IN (1,2,3,4,5,6,7,8,101,102,103,104,105)
	AND (f.nsuk <> 7 OR t.nsuk = 7)
	AND NOT EXISTS (SELECT 1 FROM ws_fromstat_tostat x WHERE x.from_stat = f.nsuk AND x.to_stat = t.nsuk);

-- The worker roles the code names (WorkerRole.SCAFFOLDER, TEAM_LEADER, CONTRACTOR, ENGINEER,
-- TREESURGEON; looked up with WorkerRole.getRoleByName, which fails for a role not in the table,
-- e.g. EditScaffolderDlg adds "Scaffolder"); no screen maintains worker_role.
INSERT INTO worker_role (role, "desc") SELECT r, d FROM (VALUES ('Scaffolder', 'Scaffolder'), ('TeamLeader', 'Team Leader'),
	('Contractor', 'Contractor'), ('Engineer', 'Engineer'), ('TreeSurgeon', 'Tree Surgeon')) AS v(r, d)
	WHERE NOT EXISTS (SELECT 1 FROM worker_role WHERE role = v.r);

-- ---------------------------------------------------------------------------------------------
-- Start path: currencies, notes, VAT summary and the rest of accounts.common
-- ---------------------------------------------------------------------------------------------
-- ie.galrirel.accounts.common: tables and columns its classes need.

-- ForeignExchange: currencies (rate = units of the currency per unit of the home currency) and
-- their dated rates; the home currency (sys_config row 93, SystemConfiguration.getHomeCurrency)
-- converts at 1.
CREATE TABLE IF NOT EXISTS forex (
	cod varchar(3) NOT NULL,
	description text,
	rate numeric(15,6) DEFAULT 1,
	PRIMARY KEY (cod)
);
CREATE TABLE IF NOT EXISTS forex_rate (
	id serial,
	cod varchar(3) NOT NULL,
	dat date NOT NULL,
	rate numeric(15,6) NOT NULL,
	PRIMARY KEY (id)
);
INSERT INTO sys_config (num, nam, set, value, editable) VALUES (93, 'Home Currency', 0, 'EUR', 0) ON CONFLICT DO NOTHING;
INSERT INTO forex (cod, description, rate) VALUES ('EUR', 'Euro', 1) ON CONFLICT DO NOTHING;

-- DepotExt (Depot.getStockLocation, StockLocationDB): where a depot holds its stock (0: itself)
CREATE TABLE IF NOT EXISTS depot_ext (
	depot_id integer NOT NULL,
	stock_location integer DEFAULT 0,
	PRIMARY KEY (depot_id)
);

-- VatSumDB (Vat.addSales) and Vatsum.addVatSummary: totals per VAT code, ledger, transaction type, period
ALTER TABLE vatsum ADD COLUMN IF NOT EXISTS ledger text;
ALTER TABLE vatsum ADD COLUMN IF NOT EXISTS trans integer;
ALTER TABLE vatsum ADD COLUMN IF NOT EXISTS period date;
ALTER TABLE vatsum ADD COLUMN IF NOT EXISTS goods numeric(15,2) DEFAULT 0;
ALTER TABLE vatsum ADD COLUMN IF NOT EXISTS vat numeric(15,2) DEFAULT 0;
ALTER TABLE vatsum ADD PRIMARY KEY (cod, ledger, trans, period);

-- NoteDB / Note: shared notes with a count of the rows linked to them
CREATE TABLE IF NOT EXISTS note (
	nsuk serial,
	text text,
	links integer DEFAULT 1,
	-- the invoice and pro forma return reports read a note as its lines (seq, lin, txt): one line
	seq integer GENERATED ALWAYS AS (nsuk) STORED,
	lin integer DEFAULT 1,
	txt text GENERATED ALWAYS AS (text) STORED,
	PRIMARY KEY (nsuk)
);
-- dlgNoteList / ifrmNoteList: the notes of a note group (query_note_group, sledger_query.note_group);
-- group numbers come from seqno 'NOTE_GROUP' (Sequences.getNext)
CREATE TABLE IF NOT EXISTS note_list (
	nsuk serial,
	note_group integer NOT NULL,
	note integer NOT NULL,
	dat timestamp,
	operator smallint,
	PRIMARY KEY (nsuk)
);

-- DepartmentGroup: dept is the department's nsuk (integer), nsuk is generated
ALTER TABLE dept_group ALTER COLUMN dept TYPE integer USING dept::integer;
CREATE SEQUENCE IF NOT EXISTS dept_group_nsuk_seq OWNED BY dept_group.nsuk;
ALTER TABLE dept_group ALTER COLUMN nsuk SET DEFAULT nextval('dept_group_nsuk_seq');
ALTER TABLE dept_group ALTER COLUMN nsuk SET NOT NULL;
ALTER TABLE dept_group ADD PRIMARY KEY (nsuk);

-- Seqno / Sequences: next_seq is a counter (as in the workshop additions)
ALTER TABLE seqno ALTER COLUMN next_seq TYPE integer USING next_seq::integer;

-- LineStatus / LineType: the values the code names (LS_PENDING, LS_CONFIRMED, LT_DELIVER)
ALTER TABLE line_type ADD COLUMN IF NOT EXISTS nsuk integer;
INSERT INTO line_status (nsuk, descr) SELECT 1, 'Pending' WHERE NOT EXISTS (SELECT 1 FROM line_status WHERE nsuk = 1);
INSERT INTO line_status (nsuk, descr) SELECT 2, 'Confirmed' WHERE NOT EXISTS (SELECT 1 FROM line_status WHERE nsuk = 2);
INSERT INTO line_type (nsuk, descr) SELECT 1, 'Deliver' WHERE NOT EXISTS (SELECT 1 FROM line_type WHERE nsuk = 1);

-- ScheduledList: when a customer list's plant list was last e-mailed
ALTER TABLE scheduled_list ADD COLUMN IF NOT EXISTS last_sent timestamp;

-- CheckpointOpeningBalance: control account opening balances per ledger ('Sales', 'Purchases'),
-- period and depot (0: all depots)
CREATE TABLE IF NOT EXISTS checkpoint (
	nsuk serial,
	ledger text NOT NULL,
	period date NOT NULL,
	depot integer DEFAULT 0,
	amount numeric(15,2) DEFAULT 0,
	PRIMARY KEY (nsuk)
);

-- ContactType (accounts.sales, written for PanelContacts / DialogCustomerContact): the kinds of
-- contact; A (the accounts contact), P (the plant list contact) and N (a deleted contact) are
-- named by the code
CREATE TABLE IF NOT EXISTS contact_type (
	cod varchar(2) NOT NULL,
	description text,
	PRIMARY KEY (cod)
);
INSERT INTO contact_type (cod, description) VALUES ('A', 'Accounts'), ('P', 'Plant List'), ('N', 'Not in use') ON CONFLICT DO NOTHING;

-- ---------------------------------------------------------------------------------------------
-- Hire
-- ---------------------------------------------------------------------------------------------
-- Hire schema additions

-- class ie.galrirel.hire.Fuel: the fuel (stock item PLU) and tank capacity of an equipment type
CREATE TABLE IF NOT EXISTS fuel (
	pdesc text NOT NULL,
	fuel_type text,
	capacity integer,
	PRIMARY KEY (pdesc)
);

-- class ie.galrirel.hire.PlantToProductMap: the stock product made for an equipment type
CREATE TABLE IF NOT EXISTS plant_to_product_map (
	asset_reg text NOT NULL,
	pdesc text NOT NULL,
	product_type integer,
	PRIMARY KEY (asset_reg, pdesc)
);

-- class ie.galrirel.hire.HireReportDistribution: how a hire report is e-mailed to a customer
-- (cod 'GLOBAL' for every customer)
CREATE TABLE IF NOT EXISTS rpt_dist (
	nsuk serial,
	report integer,
	depot smallint,
	cod text,
	typ text DEFAULT 'N',
	subject text,
	body text,
	PRIMARY KEY (nsuk)
);

-- class ie.galrirel.hire.ReportDistributionDetail / HireReportDistributionDetail: the recipients
-- of a distribution (the schema has only "contact" so far; contact holds contact.nsuk and is
-- compared with numbers by HireReportDistributionDetail.deleteAllNsuk, so it is an integer)
ALTER TABLE rpt_dist_detail ADD COLUMN IF NOT EXISTS nsuk serial;
ALTER TABLE rpt_dist_detail ADD COLUMN IF NOT EXISTS distribution integer;
ALTER TABLE rpt_dist_detail ADD COLUMN IF NOT EXISTS email text;
ALTER TABLE rpt_dist_detail ADD COLUMN IF NOT EXISTS recipient_typ integer;
ALTER TABLE rpt_dist_detail ADD COLUMN IF NOT EXISTS pdf text;
ALTER TABLE rpt_dist_detail ADD COLUMN IF NOT EXISTS csv text;
ALTER TABLE rpt_dist_detail ADD COLUMN IF NOT EXISTS xsl text;
ALTER TABLE rpt_dist_detail ADD COLUMN IF NOT EXISTS mdb text;
ALTER TABLE rpt_dist_detail ALTER COLUMN contact TYPE integer USING nullif(trim(contact), '')::integer;

-- ---------------------------------------------------------------------------------------------
-- Smaller modules: locks, web product categories, listings, bin locations
-- ---------------------------------------------------------------------------------------------
-- ie.galrirel.lockmanagement.LockRows: one row per locked record, keyed by the record's key
CREATE TABLE IF NOT EXISTS lockrows (
	lockkey varchar(100) NOT NULL,
	sessionid integer,
	PRIMARY KEY (lockkey)
);

-- The web product category tree (ie.torletec.dao.CategoryTreeDAO) hangs from one root row that
-- points to itself (parent = id); the category editor only adds children, so the root ships.
INSERT INTO category_tree (id, parent, descr) SELECT 1, 1, 'All Categories'
	WHERE NOT EXISTS (SELECT 1 FROM category_tree WHERE parent = id);
SELECT setval(pg_get_serial_sequence('category_tree', 'id'), GREATEST((SELECT max(id) FROM category_tree), 1));

-- Product listings (ie.torletec.dao.ProductTypeListingDAO): the code names ids 1 to 3 as constants
-- (WEB_AND_LOCAL, WEB_ONLY, LOCAL_ONLY) and the web detail screen picks from them.
INSERT INTO pt_listing (id, descr) VALUES (1, 'Web and Local'), (2, 'Web Only'), (3, 'Local Only') ON CONFLICT (id) DO NOTHING;
SELECT setval(pg_get_serial_sequence('pt_listing', 'id'), GREATEST((SELECT max(id) FROM pt_listing), 1));

-- ie.galrirel.accounts.stock.BinLocation (table bin_location): the product export enquiry
-- (ie.torletec.editor.ProductEditorEnquiry) joins it; location is a depot number, location_tag
-- the bin's label.
CREATE TABLE IF NOT EXISTS bin_location (
	nsuk serial,
	location integer,
	location_tag text,
	PRIMARY KEY (nsuk)
);

-- ---------------------------------------------------------------------------------------------
-- Stock, price lists, quotations and sales orders
-- ---------------------------------------------------------------------------------------------
-- Stock, price lists, sales orders, quotations: tables, columns and rows the
-- classes of these packages need. Safe to load again.

-- ---------------------------------------------------------------- stock movements
-- movement types (StockMovementType numbers; MovementType, MovementTypeDB); next_ref is the
-- next reference of the type's movements.
CREATE TABLE IF NOT EXISTS movement_typ (
	nsuk integer NOT NULL,
	descr text,
	sign text,
	next_ref integer DEFAULT 1,
	PRIMARY KEY (nsuk)
);
-- the fixed movement types the code's constants name (as StockMovementType.setupTypes writes them)
INSERT INTO movement_typ (nsuk, descr, sign, next_ref) VALUES
	(1, 'Return to Supplier', '-', 1), (2, 'Manual Invoice', '-', 1), (3, 'Stock Adjustment Negative', '-', 1),
	(5, 'Return From Contract', '-', 1), (6, 'Used in Workshop', '-', 1), (7, 'Transfered to Fleet', '-', 1),
	(11, 'Manual Credit Note', '+', 1), (12, 'Stock Adjustment Positive', '+', 1), (13, 'Return from Customer', '+', 1),
	(14, 'Stock Revaluation', '+', 1), (15, 'Goods Inward', '+', 1), (18, 'Goods Inward Inspection', '+', 1),
	(21, 'Purchase Invoice', '', 1), (22, 'Stock Transfer', '', 1), (23, 'On Contract', '', 1),
	(24, 'Contract Adjustment', '', 1), (25, 'Stock Adjustment', '', 1), (26, 'Purchase Order', '', 1),
	(27, 'Customer Order', '', 1), (28, 'Stock Type Change', '', 1), (29, 'On Job', '', 1)
ON CONFLICT (nsuk) DO NOTHING;

-- header of a stock adjustment / transfer / revaluation (StockHeader, StockHeaderDB)
CREATE TABLE IF NOT EXISTS stk_header (
	nsuk serial,
	effective_date date,
	timestamp timestamp,
	movement_type integer,
	movement_ref integer,
	operator integer,
	depot integer,
	note integer,
	period date,
	PRIMARY KEY (nsuk)
);

-- StockMovement (and StockMovementDB): every quantity, depot, cost and reference column
ALTER TABLE stock_movement ALTER COLUMN qty_physical TYPE numeric(15,4);
ALTER TABLE stock_movement ALTER COLUMN period TYPE date USING NULL;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS qty_allocated numeric(15,4) DEFAULT 0;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS qty_onorder numeric(15,4) DEFAULT 0;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS qty_uninspected numeric(15,4) DEFAULT 0;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS qty_onhire numeric(15,4) DEFAULT 0;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS qty_oncustorder numeric(15,4) DEFAULT 0;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS loc_before smallint;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS loc_after smallint;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS supplier text;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS cust_cod text;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS cust_depot smallint;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS movement_ref integer;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS trans_ref text;
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS unitsell numeric(15,4);
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS unitcost numeric(15,4);
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS unitcost_before numeric(15,4);
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS unitcost_after numeric(15,4);
ALTER TABLE stock_movement ADD COLUMN IF NOT EXISTS stk_header integer;

-- stock snapshots (ie.galrirel.accounts.stocktake.StockFreeze / StockFreezeDetail)
CREATE SEQUENCE IF NOT EXISTS stk_freeze_hdr_nsuk_seq;
ALTER TABLE stk_freeze_hdr ALTER COLUMN nsuk SET DEFAULT nextval('stk_freeze_hdr_nsuk_seq');
ALTER TABLE stk_freeze_hdr ALTER COLUMN sales_period TYPE date USING NULLIF(sales_period::text, '')::date;
ALTER TABLE stk_freeze_hdr ADD COLUMN IF NOT EXISTS description text;
ALTER TABLE stk_freeze_hdr ADD COLUMN IF NOT EXISTS timestamp timestamp;
ALTER TABLE stk_freeze_hdr ADD COLUMN IF NOT EXISTS operator_id smallint;
DO $$ BEGIN
	ALTER TABLE stk_freeze_hdr ADD PRIMARY KEY (nsuk);
EXCEPTION WHEN invalid_table_definition OR duplicate_object THEN NULL;
END $$;
ALTER TABLE stk_freeze_dtl ADD COLUMN IF NOT EXISTS id serial;
ALTER TABLE stk_freeze_dtl ADD COLUMN IF NOT EXISTS description text;
ALTER TABLE stk_freeze_dtl ADD COLUMN IF NOT EXISTS qty_onhire numeric(15,4);
DO $$ BEGIN
	ALTER TABLE stk_freeze_dtl ADD PRIMARY KEY (id);
EXCEPTION WHEN invalid_table_definition OR duplicate_object THEN NULL;
END $$;

-- period closing stock (StockFreezeDB): period is "yyyy-MM", per depot
ALTER TABLE stock_freeze ALTER COLUMN period TYPE text USING period::text;
ALTER TABLE stock_freeze ADD COLUMN IF NOT EXISTS depot integer;

-- ---------------------------------------------------------------- product types
-- cost prices by product type supplier (CostPrice, pricehistory.CostPrice)
ALTER TABLE cost_price ALTER COLUMN pt_supplier TYPE integer USING NULLIF(pt_supplier::text, '')::integer;
ALTER TABLE cost_price ADD COLUMN IF NOT EXISTS nsuk serial;
ALTER TABLE cost_price ADD COLUMN IF NOT EXISTS effective_date date;
ALTER TABLE cost_price ADD COLUMN IF NOT EXISTS unit_net_cost numeric(15,4);
DO $$ BEGIN
	ALTER TABLE cost_price ADD PRIMARY KEY (nsuk);
EXCEPTION WHEN invalid_table_definition OR duplicate_object THEN NULL;
END $$;
-- selling price history (pricehistory.SellingPrice)
ALTER TABLE sell_price ADD COLUMN IF NOT EXISTS change_type smallint DEFAULT 0;
ALTER TABLE sell_price ADD COLUMN IF NOT EXISTS promotion_number integer DEFAULT 0;

-- parts and options of a product type (PtPart, PtOption)
CREATE TABLE IF NOT EXISTS pt_part (
	id serial,
	product_type integer,
	part_name integer,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS pt_option (
	id serial,
	product_type integer,
	option_type integer,
	mandatory boolean DEFAULT false,
	PRIMARY KEY (id)
);

-- bins of a depot's store (BinLocation; PtBinLoc places product types in them)
CREATE TABLE IF NOT EXISTS bin_location (
	nsuk serial,
	location integer,
	location_tag text,
	PRIMARY KEY (nsuk)
);
-- the bin tag of a product type at a location (ProcessPickingList): a view, not a table
DO $$ BEGIN
	IF EXISTS (SELECT 1 FROM information_schema.tables WHERE table_name = 'v_pt_bin_location' AND table_type = 'BASE TABLE') THEN
		DROP TABLE v_pt_bin_location;
	END IF;
END $$;
CREATE OR REPLACE VIEW v_pt_bin_location AS
	SELECT pbl.product_type, bl.location, bl.location_tag AS bin_location
	FROM pt_bin_loc pbl JOIN bin_location bl ON bl.nsuk = pbl.bin_location;

-- barcodes made with a new product (ie.galrirel.accounts.stock.Barcode): table barcode as is

-- supplier spreadsheet layouts of the product import wizard (ImportMap)
CREATE TABLE IF NOT EXISTS import_map (
	supplier text NOT NULL,
	code_col text, code_row integer, code_import text,
	desc_col text, desc_row integer, desc_import text, desc_prod integer,
	cost_col text, cost_row integer, cost_import text, cost_vat integer,
	sell_col text, sell_row integer, sell_import text, sell_vat integer,
	barcode_col text, barcode_row integer, barcode_import text,
	process_row integer DEFAULT -1,
	vat_code integer,
	PRIMARY KEY (supplier)
);

-- ---------------------------------------------------------------- price lists and discounts
-- PriceListDetail: a price of a product type (or of a product's types) in a price list
CREATE SEQUENCE IF NOT EXISTS pricelist_det_nsuk_seq;
ALTER TABLE pricelist_det ALTER COLUMN nsuk SET DEFAULT nextval('pricelist_det_nsuk_seq');
ALTER TABLE pricelist_det ALTER COLUMN pricelist TYPE integer USING pricelist::integer;
ALTER TABLE pricelist_det ALTER COLUMN product TYPE integer USING NULLIF(product::text, '')::integer;
ALTER TABLE pricelist_det ALTER COLUMN product_type TYPE integer USING NULLIF(product_type::text, '')::integer;
ALTER TABLE pricelist_det ALTER COLUMN sell_price TYPE numeric(15,4);
DO $$ BEGIN
	ALTER TABLE pricelist_det ADD PRIMARY KEY (nsuk);
EXCEPTION WHEN invalid_table_definition OR duplicate_object THEN NULL;
END $$;

-- DiscountStructure / DiscountDetail (type 0 rental lines, 1 sale lines)
CREATE TABLE IF NOT EXISTS discount_structure (
	nsuk serial,
	cod text NOT NULL,
	description text,
	PRIMARY KEY (nsuk),
	UNIQUE (cod)
);
CREATE TABLE IF NOT EXISTS discount_detail (
	nsuk serial,
	discount_structure integer NOT NULL,
	dept integer,
	dept_group integer,
	type integer DEFAULT 0,
	discount numeric(15,4),
	PRIMARY KEY (nsuk)
);

-- ---------------------------------------------------------------- quotations and sales orders
-- quotation / sales order numbers per location (QuoteNumber)
CREATE TABLE IF NOT EXISTS quote_no (
	location integer NOT NULL,
	last_number integer NOT NULL,
	PRIMARY KEY (location)
);

-- quotation lines (QuotationDetail)
ALTER TABLE q_detail ALTER COLUMN product_type TYPE integer USING NULLIF(product_type::text, '')::integer;
ALTER TABLE q_detail ADD COLUMN IF NOT EXISTS product text;
ALTER TABLE q_detail ADD COLUMN IF NOT EXISTS qty numeric(15,4);
ALTER TABLE q_detail ADD COLUMN IF NOT EXISTS unit_sell numeric(15,4);
ALTER TABLE q_detail ADD COLUMN IF NOT EXISTS unit_cost numeric(15,4);
ALTER TABLE q_detail ADD COLUMN IF NOT EXISTS discount numeric(15,4);
ALTER TABLE q_detail ADD COLUMN IF NOT EXISTS quotation text;

-- sales order lines (SalesOrderDetail); order_number holds the so_head nsuk
CREATE SEQUENCE IF NOT EXISTS so_detail_nsuk_seq;
ALTER TABLE so_detail ALTER COLUMN nsuk SET DEFAULT nextval('so_detail_nsuk_seq');
ALTER TABLE so_detail ADD COLUMN IF NOT EXISTS product text;
ALTER TABLE so_detail ADD COLUMN IF NOT EXISTS qty numeric(15,4);
ALTER TABLE so_detail ADD COLUMN IF NOT EXISTS unit_sell numeric(15,4);
ALTER TABLE so_detail ADD COLUMN IF NOT EXISTS unit_cost numeric(15,4);
ALTER TABLE so_detail ADD COLUMN IF NOT EXISTS discount numeric(15,4);
ALTER TABLE so_detail ADD COLUMN IF NOT EXISTS salesorder text;
ALTER TABLE so_detail ALTER COLUMN qty_delivered SET DEFAULT 0;

-- sales order <-> quotation links (SalesOrderQuotationXref)
ALTER TABLE soq_xref ALTER COLUMN quotation TYPE integer USING NULLIF(quotation::text, '')::integer;
ALTER TABLE soq_xref ALTER COLUMN sales_order TYPE integer USING NULLIF(sales_order::text, '')::integer;

-- customer order -> contract links (SOToDD, SOToDDSale, SOToDDDisposal; SOToDDRental exists)
ALTER TABLE so_dd ALTER COLUMN ch_location TYPE smallint USING NULLIF(ch_location::text, '')::smallint;
ALTER TABLE so_dd ALTER COLUMN ch_contract TYPE integer USING NULLIF(ch_contract::text, '')::integer;
ALTER TABLE so_dd ALTER COLUMN cust_order TYPE integer USING NULLIF(cust_order::text, '')::integer;
ALTER TABLE so_dd ADD COLUMN IF NOT EXISTS nsuk serial;
DO $$ BEGIN
	ALTER TABLE so_dd ADD PRIMARY KEY (nsuk);
EXCEPTION WHEN invalid_table_definition OR duplicate_object THEN NULL;
END $$;
CREATE TABLE IF NOT EXISTS so_dd_sale (
	nsuk serial,
	o_sale integer,
	cod_contract integer,
	cod_lin smallint,
	cod_location smallint,
	original_qty numeric(15,4),
	PRIMARY KEY (nsuk)
);
CREATE TABLE IF NOT EXISTS so_dd_disposal (
	nsuk serial,
	o_disposal integer,
	cd_contract integer,
	cd_lin smallint,
	cd_location smallint,
	original_qty integer,
	PRIMARY KEY (nsuk)
);

-- sales order header fields the sales order screen shows (SalesOrderModifier)
ALTER TABLE so_head ADD COLUMN IF NOT EXISTS order_no text;
ALTER TABLE so_head ADD COLUMN IF NOT EXISTS valid_from date;
ALTER TABLE so_head ADD COLUMN IF NOT EXISTS valid_to date;
ALTER TABLE so_head ADD COLUMN IF NOT EXISTS due_date date;
-- the quotation an order was made from, the order list's "Based On Quotation" (SalesOrderHeader)
ALTER TABLE so_head ADD COLUMN IF NOT EXISTS quotation_number integer;

-- delivery dockets (DeliveryDocketHeader / DeliveryDocketDetail / DeliveryDocketModifier)
ALTER TABLE ddoc_head ADD COLUMN IF NOT EXISTS status integer DEFAULT 1;
ALTER TABLE ddoc_head ADD COLUMN IF NOT EXISTS operator integer;
ALTER TABLE ddoc_head ADD COLUMN IF NOT EXISTS note integer;
ALTER TABLE ddoc_detail ALTER COLUMN order_detail TYPE integer USING NULLIF(order_detail::text, '')::integer;
ALTER TABLE ddoc_detail ADD COLUMN IF NOT EXISTS nsuk serial;
ALTER TABLE ddoc_detail ADD COLUMN IF NOT EXISTS product text;
ALTER TABLE ddoc_detail ADD COLUMN IF NOT EXISTS unit_sell numeric(15,4);
ALTER TABLE ddoc_detail ADD COLUMN IF NOT EXISTS unit_cost numeric(15,4);
ALTER TABLE ddoc_detail ADD COLUMN IF NOT EXISTS discount numeric(15,4);
ALTER TABLE ddoc_detail ADD COLUMN IF NOT EXISTS max_qty integer;
ALTER TABLE ddso_xref ALTER COLUMN sales_order TYPE integer USING NULLIF(sales_order::text, '')::integer;

-- the sales order system's discount structures (DiscountStructureDB, DiscountStructureEdit):
-- one row per structure code and department or department group
CREATE SEQUENCE IF NOT EXISTS disc_struct_nsuk_seq;
ALTER TABLE disc_struct ALTER COLUMN nsuk SET DEFAULT nextval('disc_struct_nsuk_seq');
ALTER TABLE disc_struct ALTER COLUMN department TYPE integer USING NULLIF(department::text, '')::integer;
ALTER TABLE disc_struct ALTER COLUMN dept_group TYPE integer USING NULLIF(dept_group::text, '')::integer;

-- quotation -> sales order (SalesOrderHeader.createSalesOrderFromQuotation calls
-- {call quote_to_sorder(quotation, operator)}): one row, status 1 with the message on failure,
-- else status 0 and the new sales order's nsuk in the third column. The order gets the next
-- number of the quotation's location, the quotation's customer, note and lines, and the
-- quotation's number; the quotation is linked to it in soq_xref.
CREATE OR REPLACE FUNCTION quote_to_sorder(p_quotation integer, p_operator integer)
RETURNS TABLE (status integer, message text, sales_order integer) AS $$
DECLARE
	q q_head%ROWTYPE;
	v_number integer;
	v_so integer;
BEGIN
	SELECT * INTO q FROM q_head h WHERE h.quote_number = p_quotation ORDER BY h.dat DESC NULLS LAST LIMIT 1;
	IF NOT FOUND THEN
		RETURN QUERY SELECT 1, 'Quotation ' || p_quotation || ' not found', 0;
		RETURN;
	END IF;
	IF EXISTS (SELECT 1 FROM soq_xref x WHERE x.quotation = p_quotation) THEN
		RETURN QUERY SELECT 1, 'Quotation ' || p_quotation || ' is already a sales order', 0;
		RETURN;
	END IF;
	INSERT INTO quote_no (location, last_number) VALUES (q.location, 1)
		ON CONFLICT (location) DO UPDATE SET last_number = quote_no.last_number + 1
		RETURNING last_number INTO v_number;
	INSERT INTO so_head (dat, location, depot, cust, order_number, status, operator, note, sales_disc, valid_from, salesorder, quotation_number)
		VALUES (current_date, q.location, q.depot, q.cust, v_number, 0, p_operator, q.note, q.sales_disc, current_date, q.quotation, p_quotation)
		RETURNING nsuk INTO v_so;
	INSERT INTO so_detail (order_number, location, lin, product, product_type, vcode, qty, unit_sell, unit_cost, discount, qty_delivered)
		SELECT v_so, q.location, d.lin, d.product, d.product_type, d.vcode, d.qty, d.unit_sell, d.unit_cost, d.discount, 0
		FROM q_detail d WHERE d.quote_number = q.quote_number AND d.location = q.location;
	INSERT INTO soq_xref (quotation, sales_order) VALUES (p_quotation, v_so);
	RETURN QUERY SELECT 0, ''::text, v_so;
END
$$ LANGUAGE plpgsql;

-- sales order -> delivery docket (DeliveryDocketHeader.createDeliveryDocketFromSalesOrder calls
-- {call sorder_to_delivery(sales order nsuk, operator)}): a docket (status 1, picked) of every
-- order line with a quantity still to deliver, each line limited to that quantity and linked
-- to its order line; status 1 with the message when nothing is outstanding.
CREATE OR REPLACE FUNCTION sorder_to_delivery(p_order integer, p_operator integer)
RETURNS TABLE (status integer, message text, delivery_docket integer) AS $$
DECLARE
	h so_head%ROWTYPE;
	v_dd integer;
BEGIN
	SELECT * INTO h FROM so_head s WHERE s.nsuk = p_order;
	IF NOT FOUND THEN
		RETURN QUERY SELECT 1, 'Sales order ' || p_order || ' not found', 0;
		RETURN;
	END IF;
	IF NOT EXISTS (SELECT 1 FROM so_detail d WHERE d.order_number = p_order AND d.qty - coalesce(d.qty_delivered, 0) > 0) THEN
		RETURN QUERY SELECT 1, 'Nothing is left to deliver on sales order ' || h.order_number, 0;
		RETURN;
	END IF;
	INSERT INTO ddoc_head (dat, location, depot, cust, status, operator)
		VALUES (current_date, h.location, h.depot, h.cust, 1, p_operator)
		RETURNING nsuk INTO v_dd;
	INSERT INTO ddoc_detail (delivery_docket, location, lin, product, product_type, vcode, qty, max_qty, unit_sell, unit_cost, discount, order_detail)
		SELECT v_dd, h.location, row_number() OVER (ORDER BY d.lin), d.product, d.product_type, d.vcode,
			d.qty - coalesce(d.qty_delivered, 0), ceil(d.qty - coalesce(d.qty_delivered, 0))::integer,
			d.unit_sell, d.unit_cost, d.discount, d.nsuk
		FROM so_detail d WHERE d.order_number = p_order AND d.qty - coalesce(d.qty_delivered, 0) > 0;
	INSERT INTO ddso_xref (sales_order, delivery_docket) VALUES (p_order, v_dd);
	RETURN QUERY SELECT 0, ''::text, v_dd;
END
$$ LANGUAGE plpgsql;

-- quotation header fields the quotation screens write (QuotationCreator, QuotationModifier)
ALTER TABLE q_head ADD COLUMN IF NOT EXISTS due_date date;
ALTER TABLE q_head ADD COLUMN IF NOT EXISTS valid_to date;
ALTER TABLE q_head ADD COLUMN IF NOT EXISTS tim text;

-- price list copy (PriceListDB.copyDetailsFromPriceList calls {call copyPLDetails(from, to)}):
-- the prices of the first list that the second does not have yet are added to it; one row, the
-- number added.
CREATE OR REPLACE FUNCTION copypldetails(p_from integer, p_to integer)
RETURNS TABLE (items_added integer) AS $$
DECLARE
	v_count integer;
BEGIN
	INSERT INTO pricelist_det (pricelist, product, product_type, sell_price)
		SELECT p_to, f.product, f.product_type, f.sell_price FROM pricelist_det f
		WHERE f.pricelist = p_from
		AND NOT EXISTS (SELECT 1 FROM pricelist_det t WHERE t.pricelist = p_to
			AND t.product IS NOT DISTINCT FROM f.product AND t.product_type IS NOT DISTINCT FROM f.product_type);
	GET DIAGNOSTICS v_count = ROW_COUNT;
	RETURN QUERY SELECT v_count;
END
$$ LANGUAGE plpgsql;

-- quotation prices into the customer's price list (QuotationHeader.applyQuotationToPriceList
-- calls {call quote_to_pricelist(quote_number)}): each quoted item's unit sell becomes its price
-- in the price list of the quotation's customer (cust_pricelist); nothing when the customer has
-- no price list.
CREATE OR REPLACE FUNCTION quote_to_pricelist(p_quotation integer)
RETURNS void AS $$
DECLARE
	q q_head%ROWTYPE;
	v_list integer;
	d record;
BEGIN
	SELECT * INTO q FROM q_head h WHERE h.quote_number = p_quotation ORDER BY h.dat DESC NULLS LAST LIMIT 1;
	IF NOT FOUND THEN
		RETURN;
	END IF;
	SELECT c.pricelist INTO v_list FROM cust_pricelist c WHERE c.depot = q.depot AND trim(c.cod) = trim(q.cust) LIMIT 1;
	IF v_list IS NULL THEN
		RETURN;
	END IF;
	FOR d IN SELECT product_type, unit_sell FROM q_detail WHERE quote_number = q.quote_number AND location = q.location LOOP
		UPDATE pricelist_det SET sell_price = d.unit_sell WHERE pricelist = v_list AND product_type = d.product_type;
		IF NOT FOUND THEN
			INSERT INTO pricelist_det (pricelist, product_type, sell_price) VALUES (v_list, d.product_type, d.unit_sell);
		END IF;
	END LOOP;
END
$$ LANGUAGE plpgsql;

-- ---------------------------------------------------------------------------------------------
-- Sales ledger
-- ---------------------------------------------------------------------------------------------
-- Sales ledger additions

-- dparams: the single row of sales ledger parameters (ie.galrirel.accounts.sales.Dparams).
-- The period columns are dates (first day of the month), as Sledger and the EOM compare them with dates.
ALTER TABLE dparams ALTER COLUMN period TYPE date USING NULL;
ALTER TABLE dparams ADD COLUMN IF NOT EXISTS boy_period date;
ALTER TABLE dparams ADD COLUMN IF NOT EXISTS cur_desc text;
ALTER TABLE dparams ADD COLUMN IF NOT EXISTS p1_desc text;
ALTER TABLE dparams ADD COLUMN IF NOT EXISTS p2_desc text;
ALTER TABLE dparams ADD COLUMN IF NOT EXISTS p3_desc text;
ALTER TABLE dparams ADD COLUMN IF NOT EXISTS p4_desc text;
ALTER TABLE dparams ADD COLUMN IF NOT EXISTS p5_desc text;
ALTER TABLE dparams ADD COLUMN IF NOT EXISTS next_allocation integer DEFAULT 0;
ALTER TABLE dparams ADD COLUMN IF NOT EXISTS next_lodgement integer DEFAULT 0;
-- the one row a start needs: current period this month, year from January
INSERT INTO dparams (period, boy_period, cur_desc, p1_desc, p2_desc, p3_desc, p4_desc, p5_desc, next_allocation, next_lodgement)
	SELECT date_trunc('month', current_date)::date, date_trunc('year', current_date)::date,
		'Current', '1 Month', '2 Months', '3 Months', '4 Months', '5+ Months', 0, 0
	WHERE NOT EXISTS (SELECT 1 FROM dparams);

-- trans: sales ledger transaction types (ie.galrirel.accounts.sales.SLTransType / SalesType);
-- next_ref is the last reference number given to a transaction of the type.
ALTER TABLE trans ADD COLUMN IF NOT EXISTS next_ref integer DEFAULT 0;
ALTER TABLE trans ALTER COLUMN cod SET NOT NULL;
ALTER TABLE trans ADD PRIMARY KEY (cod);
INSERT INTO trans (cod, description, next_ref) VALUES
	(1, 'Opening Balance', 0),
	(2, 'Invoice', 0),
	(3, 'Refund', 0),
	(4, 'Debit Journal', 0),
	(5, 'Debit Adj', 0),
	(6, 'Bounced Cheque', 0),
	(7, 'Cash Debit Adj', 0),
	(11, 'Deposit', 0),
	(12, 'Credit Note', 0),
	(13, 'Payment', 0),
	(14, 'Credit Journal', 0),
	(15, 'Discount', 0),
	(16, 'Bad Debt W/Off', 0),
	(17, 'Cash Credit Adj', 0),
	(18, 'Bad Debt Recovery', 0),
	(19, 'Credit Adj', 0)
	ON CONFLICT (cod) DO NOTHING;

-- customer satellites (ie.galrirel.accounts.sales.CustomerID, CustomerCategory, CustomerPriceList(DB),
-- CustomerDiscountStructure, OrderRegime): one row per customer account
CREATE TABLE IF NOT EXISTS cust_id (
	depot smallint NOT NULL,
	cod text NOT NULL,
	txt text,
	PRIMARY KEY (depot, cod)
);
CREATE TABLE IF NOT EXISTS cust_cat (
	depot smallint NOT NULL,
	cod text NOT NULL,
	cat_cod text,
	PRIMARY KEY (depot, cod)
);
CREATE TABLE IF NOT EXISTS cust_pricelist (
	nsuk serial,
	depot smallint NOT NULL,
	cod text NOT NULL,
	pricelist integer,
	PRIMARY KEY (depot, cod)
);
CREATE TABLE IF NOT EXISTS cust_disc_struct (
	nsuk serial,
	depot smallint NOT NULL,
	cod text NOT NULL,
	disc_struct integer,
	PRIMARY KEY (depot, cod)
);
CREATE TABLE IF NOT EXISTS order_regime (
	depot smallint NOT NULL,
	cust text NOT NULL,
	order_type text,
	order_format text,
	PRIMARY KEY (depot, cust)
);

-- ie.galrirel.accounts.sales.SalecrStkStatus: stock adjusted for a credit note
CREATE TABLE IF NOT EXISTS salecr_stk_status (
	ihead_id integer NOT NULL,
	stock_adjusted boolean,
	PRIMARY KEY (ihead_id)
);

-- ie.galrirel.accounts.sales.InvoiceProductAllocation: InvoiceProductDetail inserts
-- "INSERT INTO iod_allocation VALUES (:nsuk, :detail, :gidetail, :quantity, :pt_serial)", so the
-- columns must be in this order, and the links are integers (the table is new, so no data is lost).
DROP TABLE IF EXISTS iod_allocation;
CREATE TABLE iod_allocation (
	nsuk serial,
	detail integer,
	gidetail integer,
	quantity numeric(15,4),
	pt_serial integer,
	PRIMARY KEY (nsuk)
);

-- ie.galrirel.accounts.sales.SalesAllocatee / SalesAllocater: the allocated sledger transactions (ser)
-- with amounts in money, keyed by allocation and transaction
ALTER TABLE sallocee ALTER COLUMN amount TYPE numeric(15,2);
ALTER TABLE sallocee ALTER COLUMN ee TYPE integer USING ee::integer;
ALTER TABLE sallocee ADD COLUMN IF NOT EXISTS discount numeric(15,2);
ALTER TABLE sallocee ALTER COLUMN allocation SET NOT NULL;
ALTER TABLE sallocee ALTER COLUMN ee SET NOT NULL;
ALTER TABLE sallocee ADD PRIMARY KEY (allocation, ee);
ALTER TABLE sallocer ALTER COLUMN amount TYPE numeric(15,2);
ALTER TABLE sallocer ALTER COLUMN er TYPE integer USING er::integer;
ALTER TABLE sallocer ALTER COLUMN allocation SET NOT NULL;
ALTER TABLE sallocer ALTER COLUMN er SET NOT NULL;
ALTER TABLE sallocer ADD PRIMARY KEY (allocation, er);

-- ie.galrirel.accounts.sales.CustomerCreditStatus (cust.cust_status_id)
CREATE TABLE IF NOT EXISTS cust_credit_status (
	nsuk serial,
	description text,
	PRIMARY KEY (nsuk)
);

-- ie.galrirel.accounts.sales.CustomerSuspend: a row per suspended account
ALTER TABLE csuspend ADD COLUMN IF NOT EXISTS txt text;
ALTER TABLE csuspend ADD COLUMN IF NOT EXISTS dat date;
ALTER TABLE csuspend ADD COLUMN IF NOT EXISTS operator smallint;
ALTER TABLE csuspend ALTER COLUMN depot SET NOT NULL;
ALTER TABLE csuspend ALTER COLUMN cod SET NOT NULL;
ALTER TABLE csuspend ADD PRIMARY KEY (depot, cod);

-- ie.galrirel.accounts.sales.SledgerQuery: sledger is the transaction's ser (joined as SL.ser = SLQ.sledger)
ALTER TABLE sledger_query ALTER COLUMN sledger TYPE integer USING sledger::integer;
ALTER TABLE sledger_query ALTER COLUMN note_group SET NOT NULL;
ALTER TABLE sledger_query ADD PRIMARY KEY (note_group);

-- ie.galrirel.accounts.sales.CustomerSiteExt: latitude/longitude of a site (custsite.id)
CREATE TABLE IF NOT EXISTS custsite_ext (
	custsite_id integer NOT NULL,
	lat numeric(12,8),
	lng numeric(12,8),
	PRIMARY KEY (custsite_id)
);

-- ie.galrirel.accounts.sales.Cash: cash adjustments awaiting lodgement (ProcessLodgement reads
-- "select * from cash where cash_ac = ... and lodgement is null order by dat, tim")
ALTER TABLE cash ADD COLUMN IF NOT EXISTS nsuk serial;
ALTER TABLE cash ADD COLUMN IF NOT EXISTS nominal text;
ALTER TABLE cash ADD COLUMN IF NOT EXISTS description text;
ALTER TABLE cash ADD COLUMN IF NOT EXISTS amount numeric(15,2);
ALTER TABLE cash ALTER COLUMN tim TYPE time USING NULL;
ALTER TABLE cash ALTER COLUMN lodgement TYPE integer USING lodgement::integer;
ALTER TABLE cash ADD PRIMARY KEY (nsuk);

-- cust: on PostgreSQL frmMain_1 maps the code's column "limit" to cr_limit
-- (DBConnection.overrideColumnName("cust", "limit", "cr_limit")) and rptAgedDebtEnq selects
-- cust.cr_limit, so the column is cr_limit in this database.
ALTER TABLE cust RENAME COLUMN "limit" TO cr_limit;

-- account_groups: master/slave customer accounts; the depots are numbers on both sides
ALTER TABLE account_groups ALTER COLUMN slave_depot TYPE smallint USING slave_depot::smallint;

-- cust_age: the aged debt of each account for a period, rebuilt by
-- ie.galrirel.accounts.sales.ProcessRebuildCustAge. rptAgedDebtEnq reads it by column position
-- (6 balance, 7 unalloc, 9 suspend, 10 bad_debt, 11 last_pay, 12 last_paid, 13..18 ageing), so
-- the columns are in this order. depot/cod is the account the debt rolls up to (the master of an
-- account group, else the account itself), slave_depot/slave_cod the account itself.
DROP TABLE IF EXISTS cust_age;
CREATE TABLE cust_age (
	period date NOT NULL,
	depot smallint,
	cod text,
	slave_depot smallint NOT NULL,
	slave_cod text NOT NULL,
	balance numeric(15,2),
	unalloc numeric(15,2),
	cash text,
	suspend text,
	bad_debt text,
	last_pay numeric(15,4),
	last_paid date,
	current numeric(15,2),
	age1 numeric(15,2),
	age2 numeric(15,2),
	age3 numeric(15,2),
	age4 numeric(15,2),
	age5 numeric(15,2),
	PRIMARY KEY (period, slave_depot, slave_cod)
);
-- when each aged debt rebuild ran (ProcessRebuildCustAge.getLastRunDate)
CREATE TABLE IF NOT EXISTS cust_age_run (
	period date NOT NULL,
	run_at timestamp NOT NULL
);

-- ie.galrirel.accounts.sales.IodExt: list price of an invoice line (iodetail.nsuk)
CREATE TABLE IF NOT EXISTS iod_ext (
	iodetail_id integer NOT NULL,
	list_price numeric(15,4),
	PRIMARY KEY (iodetail_id)
);
ALTER TABLE cash ADD COLUMN IF NOT EXISTS location smallint;
ALTER TABLE cash ADD COLUMN IF NOT EXISTS operator smallint;

-- ie.galrirel.accounts.sales.Lodgement: a bank lodgement (sledger.lodgement and cash.lodgement hold its cod)
CREATE TABLE IF NOT EXISTS lodgement (
	cod integer NOT NULL,
	dat date,
	period date,
	source text,
	batch integer,
	reference text,
	amount numeric(15,2),
	location smallint,
	operator smallint,
	PRIMARY KEY (cod)
);

-- ie.galrirel.accounts.sales.CashInvoiceException: cash invoices paid at a different total
CREATE TABLE IF NOT EXISTS cash_invoice_exception (
	nsuk serial,
	depot smallint,
	cust text,
	location smallint,
	contract integer,
	invoice_ref integer,
	dat date,
	tim timestamp,
	period date,
	operator smallint,
	amount_due numeric(15,2),
	amount_paid numeric(15,2),
	note integer,
	PRIMARY KEY (nsuk)
);

-- ie.galrirel.accounts.sales.SledgerCreditNoteMap: the reason of each credit note transaction
CREATE TABLE IF NOT EXISTS sledger_credit_note_map (
	id serial,
	sledger_ser integer,
	credit_reason_id integer,
	PRIMARY KEY (id)
);

-- ie.galrirel.accounts.sales.Touched: accounts changed (for the shadow ledgers)
CREATE TABLE IF NOT EXISTS touched (
	id serial,
	depot smallint,
	cust text,
	dat date,
	PRIMARY KEY (id)
);
-- ie.galrirel.accounts.sales.AgeingTouched: accounts changed since the aged debt rebuild (cleared by it)
CREATE TABLE IF NOT EXISTS ageing_touched (
	depot smallint NOT NULL,
	cust text NOT NULL,
	PRIMARY KEY (depot, cust)
);

-- ---------------------------------------------------------------------------------------------
-- Sales analysis tables and views
-- ---------------------------------------------------------------------------------------------
-- Sales analysis tables kept by ie.galrirel.accounts.sales.Turnover/Hanal/Sanal/Siteha

-- turnover: period is the period's first day (rptCustomerTurnover compares it with dparams.period),
-- typ 1 hire, 2 sales, 3 disposals
ALTER TABLE turnover ADD COLUMN IF NOT EXISTS amount numeric(15,2);

-- hanal: one row per period, account depot, customer, plant description (cod), line location, cross hire
ALTER TABLE hanal ADD COLUMN IF NOT EXISTS ac_location integer;
ALTER TABLE hanal ADD COLUMN IF NOT EXISTS location integer;
ALTER TABLE hanal ADD COLUMN IF NOT EXISTS cust text;
ALTER TABLE hanal ADD COLUMN IF NOT EXISTS qty numeric(15,4);
DO $$
BEGIN
	IF (SELECT data_type FROM information_schema.columns WHERE table_schema = current_schema()
			AND table_name = 'hanal' AND column_name = 'period') <> 'date' THEN
		ALTER TABLE hanal ALTER COLUMN period TYPE date USING NULL;
	END IF;
	IF (SELECT data_type FROM information_schema.columns WHERE table_schema = current_schema()
			AND table_name = 'hanal' AND column_name = 'cm_sales') <> 'numeric' THEN
		ALTER TABLE hanal ALTER COLUMN cm_sales TYPE numeric(15,2) USING cm_sales::numeric;
	END IF;
	-- siteha.site joins custsite.site, an integer
	IF (SELECT data_type FROM information_schema.columns WHERE table_schema = current_schema()
			AND table_name = 'siteha' AND column_name = 'site') <> 'integer' THEN
		ALTER TABLE siteha ALTER COLUMN site TYPE integer USING site::integer;
	END IF;
END $$;

-- sanal: one row per period, account depot, customer, product, line location, product type
CREATE TABLE IF NOT EXISTS sanal (
	period date,
	ac_location integer,
	location integer,
	cust text,
	product text,
	product_type integer,
	amount numeric(15,2),
	qty numeric(15,4)
);

-- analysis views read by ie.galrirel.accounts.sales.SalesAnalysis and the XBy* queries
CREATE OR REPLACE VIEW v_cust_p_hanal AS
	SELECT period, cm_sales AS amount, qty, cust, ac_location, location, cod AS plantorprod, cross_hire
	FROM hanal;
CREATE OR REPLACE VIEW v_cust_p_sanal AS
	SELECT period, amount, qty, cust, ac_location, location, product AS plantorprod, product_type
	FROM sanal;
-- disposals have no analysis table: read straight from the invoice disposal lines
CREATE OR REPLACE VIEW v_cust_p_danal AS
	SELECT date_trunc('month', h.period)::date AS period,
		CASE WHEN h.doc_type = 'CR' THEN -d.goods ELSE d.goods END AS amount,
		CASE WHEN h.doc_type = 'CR' THEN -d.qty ELSE d.qty END AS qty,
		h.cust, h.ac_location::integer AS ac_location, d.location, d.pdesc AS plantorprod
	FROM iddetail d JOIN ihead h ON h.doc_type = d.doc_type AND h.location = d.location
		AND h.ref = d.ref AND h.cust = d.cust;

-- ---------------------------------------------------------------------------------------------
-- Sales ledger: functions, audit tables, sources
-- ---------------------------------------------------------------------------------------------
-- Sales ledger: stored functions the sales jobs call.

-- Prices of a product type for a document (ProductType.getPriceItem, dlgSalesLineEditor,
-- EditDocketLineDlg): 1 error code (0 ok, 1 no such product type), 2 message, 8 cost price,
-- 9 VAT code, 11 standard (master) price, 12 promotional price, 13 customer price-list price,
-- 15 discount % of the discount structure for the product's group (null: none), 17 which price
-- sells: 2 the price list's, 3 the standard price (product type not on the price list).
CREATE OR REPLACE FUNCTION getpluprices(p_pt integer, p_pricelist integer, p_disc integer)
RETURNS TABLE (err integer, msg text, nsuk integer, plu text, descr text, dept_group integer,
	pricelist integer, cost_price numeric, vat_code smallint, vat_rate numeric, standard_price numeric,
	prom_price numeric, list_price numeric, retail_price numeric, discount numeric, discount_structure integer,
	sell_price_type integer)
LANGUAGE plpgsql AS $$
DECLARE
	r record;
	v_list numeric;
BEGIN
	SELECT t.nsuk, t.plu, t.descr, p.dept_group, coalesce(t.curr_cost_price, p.cost) AS cost,
		p.vcode, coalesce(t.curr_sell_price, p.sell) AS sell, t.curr_vat_price
	INTO r FROM product_type t LEFT JOIN product p ON p.nsuk = t.product WHERE t.nsuk = p_pt;
	IF NOT FOUND THEN
		RETURN QUERY SELECT 1, 'No product type ' || p_pt, p_pt, null::text, null::text, null::integer,
			p_pricelist, null::numeric, null::smallint, null::numeric, null::numeric, null::numeric,
			null::numeric, null::numeric, null::numeric, p_disc, 3;
		RETURN;
	END IF;
	SELECT d.sell_price INTO v_list FROM pricelist_det d
		WHERE d.pricelist::numeric = p_pricelist AND d.product_type::text = p_pt::text LIMIT 1;
	RETURN QUERY SELECT 0, null::text, r.nsuk, r.plu, r.descr, r.dept_group, p_pricelist, r.cost,
		r.vcode::smallint, (SELECT v.rate FROM vat v WHERE v.cod = r.vcode), r.sell, null::numeric,
		coalesce(v_list, r.sell), r.curr_vat_price,
		(SELECT dd.discount FROM discount_detail dd WHERE dd.discount_structure = p_disc
			AND dd.dept_group = r.dept_group LIMIT 1),
		p_disc, CASE WHEN v_list IS NULL THEN 3 ELSE 2 END;
END;
$$;

-- Audit copy of an invoice/credit note header before each change (Ihead.handleAudit inserts
-- without a column list, so the columns stand in its VALUES order).
CREATE TABLE IF NOT EXISTS audit_ihead (
	audit_nsuk serial,
	audit_timestamp timestamp,
	audit_operator integer,
	audit_type integer,
	nsuk integer,
	printed text,
	doc_type text,
	location integer,
	ac_location smallint,
	cust text,
	ref integer,
	dat date,
	delivery_1 text,
	delivery_2 text,
	contract integer,
	manual integer,
	order_no text,
	site integer,
	tot numeric(15,2),
	vat numeric(15,2),
	goods numeric(15,2),
	period date,
	cc text,
	note integer,
	operator integer,
	typ text,
	return_docket integer,
	credited text,
	sales_rep integer,
	PRIMARY KEY (audit_nsuk)
);

-- Audit copy of a sledger row before each change (Sledger.handleAudit inserts without a column list,
-- so the columns stand in its VALUES order).
CREATE TABLE IF NOT EXISTS audit_sledger (
	audit_nsuk serial,
	audit_timestamp timestamp,
	audit_operator integer,
	audit_type integer,
	ser integer,
	depot smallint,
	cod text,
	dat date,
	period date,
	typ smallint,
	amount numeric(15,2),
	vat numeric(15,2),
	location smallint,
	contract text,
	ref text,
	os numeric(15,2),
	source text,
	batch integer,
	description text,
	txt integer,
	lodgement integer,
	operator smallint,
	invtype text,
	tim timestamp,
	cash_nominal text,
	cash_invoice integer,
	PRIMARY KEY (audit_nsuk)
);

-- Audit copy of a iodetail row before each change (InvoiceProductDetail inserts without a column list,
-- so the columns stand in its VALUES order).
CREATE TABLE IF NOT EXISTS audit_iodetail (
	audit_nsuk serial,
	audit_timestamp timestamp,
	audit_operator integer,
	audit_type integer,
	nsuk integer,
	doc_type text,
	location integer,
	ac_location smallint,
	cust text,
	ref integer,
	line_number integer,
	typ text,
	product text,
	qty numeric(15,4),
	price numeric(15,4),
	cost numeric(15,4),
	goods numeric(15,4),
	discount numeric(15,4),
	vcode integer,
	vrate numeric(15,4),
	vat numeric(15,2),
	nominal text,
	note integer,
	barcode text,
	updated smallint,
	product_type integer,
	PRIMARY KEY (audit_nsuk)
);

-- Audit copy of a ihdetail row before each change (InvoiceHireDetail inserts without a column list,
-- so the columns stand in its VALUES order).
CREATE TABLE IF NOT EXISTS audit_ihdetail (
	audit_nsuk serial,
	audit_timestamp timestamp,
	audit_operator integer,
	audit_type integer,
	nsuk integer,
	doc_type text,
	location integer,
	ac_location smallint,
	cust text,
	ref integer,
	line_number integer,
	typ text,
	plant_desc text,
	plant_ref text,
	qty integer,
	date_out date,
	date_in date,
	time_in timestamp,
	rate numeric(15,4),
	charge_period text,
	dayes integer,
	vcode integer,
	vrate numeric(15,4),
	vat numeric(15,2),
	goods numeric(15,4),
	return_docket text,
	nominal text,
	min_applied text,
	discount numeric(15,4),
	note integer,
	time_charged numeric(15,4),
	PRIMARY KEY (audit_nsuk)
);

-- Audit copy of a iddetail row before each change (InvoiceDisposalDetail inserts without a column list,
-- so the columns stand in its VALUES order).
CREATE TABLE IF NOT EXISTS audit_iddetail (
	audit_nsuk serial,
	audit_timestamp timestamp,
	audit_operator integer,
	audit_type integer,
	nsuk integer,
	doc_type text,
	location integer,
	ac_location smallint,
	cust text,
	ref integer,
	line_number integer,
	asset_reg text,
	pdesc text,
	reg text,
	goods numeric(15,4),
	vat numeric(15,2),
	qty integer,
	vcode smallint,
	vrate numeric(15,4),
	plondi numeric(15,4),
	unit_sell numeric(15,4),
	nominal text,
	note integer,
	disposal integer,
	PRIMARY KEY (audit_nsuk)
);

-- Audit copy of a cust row before each change (Customer inserts without a column list,
-- so the columns stand in its VALUES order).
CREATE TABLE IF NOT EXISTS audit_cust (
	audit_nsuk serial,
	audit_timestamp timestamp,
	audit_operator integer,
	audit_type integer,
	depot smallint,
	cod text,
	nam text,
	add1 text,
	add2 text,
	add3 text,
	add4 text,
	statement text,
	last_pay numeric(15,4),
	last_paid date,
	hire_disc numeric(15,4),
	sales_disc numeric(15,4),
	suspend text,
	unallocated numeric(15,4),
	balance numeric(15,2),
	order_req text,
	account_type text,
	notes integer,
	"limit" numeric(15,2),
	price_cat text,
	policy text,
	calendar text,
	new_account text,
	tender text,
	bad_debt text,
	location smallint,
	cc_status smallint,
	credit_days smallint,
	period date,
	dat date,
	operator smallint,
	vat_exempt text,
	charge_fuel text,
	charge_deliv text,
	consolidate integer,
	PRIMARY KEY (audit_nsuk)
);

-- Audit copy of a cust_ext row before each change (CustExt inserts without a column list,
-- so the columns stand in its VALUES order).
CREATE TABLE IF NOT EXISTS audit_cust_ext (
	audit_nsuk serial,
	audit_timestamp timestamp,
	audit_operator integer,
	audit_type integer,
	depot integer,
	cod text,
	sales_rep integer,
	credit_controller integer,
	vatcode smallint,
	vatnumber text,
	popup_note integer,
	PRIMARY KEY (audit_nsuk)
);

-- Aged debt of one account as at a date (ProcessStatementDocumentRun, rptStatementBalForward):
-- its outstanding sales ledger transactions up to the end of the date's month, debits aged by
-- period as ProcessRebuildCustAge does (the month itself is current, then one to four months
-- back, five and more in age5). Credits are unallocated (negative), or, when p_aged_credit is 1,
-- aged in the bucket of their period like the debits. p_reversing does not change the figures.
-- Columns: 1 period, 2 depot, 3 cod, 4 balance, 5 unallocated, 6 cash account (Y/N),
-- 7 suspended, 8 current, 9 .. 13 age1 .. age5.
CREATE OR REPLACE FUNCTION custaged_at(p_depot integer, p_cod text, p_at date, p_reversing integer, p_aged_credit integer)
RETURNS TABLE (period date, depot integer, cod text, balance numeric, unalloc numeric, cash text, suspend text,
	current numeric, age1 numeric, age2 numeric, age3 numeric, age4 numeric, age5 numeric)
LANGUAGE sql STABLE AS $$
	SELECT p.m, c.depot::integer, c.cod,
		coalesce(sum(a.amt), 0),
		coalesce(sum(CASE WHEN a.credit AND p_aged_credit <> 1 THEN a.amt ELSE 0 END), 0),
		CASE WHEN c.account_type = 'C' THEN 'Y' ELSE 'N' END, c.suspend,
		coalesce(sum(CASE WHEN a.aged AND a.per >= p.m THEN a.amt ELSE 0 END), 0),
		coalesce(sum(CASE WHEN a.aged AND a.per >= (p.m - interval '1 month') AND a.per < p.m THEN a.amt ELSE 0 END), 0),
		coalesce(sum(CASE WHEN a.aged AND a.per >= (p.m - interval '2 month') AND a.per < (p.m - interval '1 month') THEN a.amt ELSE 0 END), 0),
		coalesce(sum(CASE WHEN a.aged AND a.per >= (p.m - interval '3 month') AND a.per < (p.m - interval '2 month') THEN a.amt ELSE 0 END), 0),
		coalesce(sum(CASE WHEN a.aged AND a.per >= (p.m - interval '4 month') AND a.per < (p.m - interval '3 month') THEN a.amt ELSE 0 END), 0),
		coalesce(sum(CASE WHEN a.aged AND a.per < (p.m - interval '4 month') THEN a.amt ELSE 0 END), 0)
	FROM cust c
	CROSS JOIN (SELECT date_trunc('month', p_at)::date AS m) p
	LEFT JOIN (SELECT s.depot, s.cod, coalesce(s.period, date_trunc('month', s.dat)::date) AS per, s.typ > 10 AS credit,
			(s.typ < 10 OR p_aged_credit = 1) AS aged,
			CASE WHEN s.typ > 10 THEN -s.os ELSE s.os END AS amt
		FROM sledger s WHERE s.depot = p_depot AND s.cod = p_cod AND s.os <> 0
			AND coalesce(s.period, s.dat) < (date_trunc('month', p_at) + interval '1 month')) a
		ON a.depot = c.depot AND a.cod = c.cod
	WHERE c.depot = p_depot AND c.cod = p_cod
	GROUP BY p.m, c.depot, c.cod, c.account_type, c.suspend
$$;

-- The "new ageing procedures" setting (SystemConfiguration.isUsingNewAgingStoredProcedures)
-- calls this name; the figures are the same.
CREATE OR REPLACE FUNCTION ncustaged_at(p_depot integer, p_cod text, p_at date, p_reversing integer, p_aged_credit integer)
RETURNS TABLE (period date, depot integer, cod text, balance numeric, unalloc numeric, cash text, suspend text,
	current numeric, age1 numeric, age2 numeric, age3 numeric, age4 numeric, age5 numeric)
LANGUAGE sql STABLE AS $$
	SELECT * FROM custaged_at(p_depot, p_cod, p_at, p_reversing, p_aged_credit)
$$;

-- Aged debt of an account group as at a date (AccountTableManager.setAgeDebtTable): one row for
-- the master account itself (slave columns null) and one for each account that account_groups
-- rolls up to it, each aged as custaged_at does. Columns: 1 period, 2 master depot, 3 master cod,
-- 4 slave depot, 5 slave cod, 6 balance, 7 unallocated, 8 cash, 9 suspended, 10 current,
-- 11 .. 15 age1 .. age5.
CREATE OR REPLACE FUNCTION grp_custaged_at(p_depot integer, p_cod text, p_at date, p_reversing integer, p_aged_credit integer)
RETURNS TABLE (period date, depot integer, cod text, slave_depot integer, slave_cod text, balance numeric, unalloc numeric,
	cash text, suspend text, current numeric, age1 numeric, age2 numeric, age3 numeric, age4 numeric, age5 numeric)
LANGUAGE sql STABLE AS $$
	SELECT a.period, p_depot, p_cod, null::integer, null::text, a.balance, a.unalloc, a.cash, a.suspend,
		a.current, a.age1, a.age2, a.age3, a.age4, a.age5
	FROM custaged_at(p_depot, p_cod, p_at, p_reversing, p_aged_credit) a
	UNION ALL
	SELECT a.period, p_depot, p_cod, a.depot, a.cod, a.balance, a.unalloc, a.cash, a.suspend,
		a.current, a.age1, a.age2, a.age3, a.age4, a.age5
	FROM account_groups g
	CROSS JOIN LATERAL custaged_at(g.slave_depot::integer, g.slave_cust, p_at, p_reversing, p_aged_credit) a
	WHERE g.master_depot = p_depot AND g.master_cust = p_cod
		AND NOT (g.slave_depot::integer = p_depot AND g.slave_cust = p_cod)
$$;

CREATE OR REPLACE FUNCTION ngrp_custaged_at(p_depot integer, p_cod text, p_at date, p_reversing integer, p_aged_credit integer)
RETURNS TABLE (period date, depot integer, cod text, slave_depot integer, slave_cod text, balance numeric, unalloc numeric,
	cash text, suspend text, current numeric, age1 numeric, age2 numeric, age3 numeric, age4 numeric, age5 numeric)
LANGUAGE sql STABLE AS $$
	SELECT * FROM grp_custaged_at(p_depot, p_cod, p_at, p_reversing, p_aged_credit)
$$;

-- The aged debt analysis by account group (rptAgedDebtAcGroup). aged_filter gives the accounts
-- to age (depot, cod): those of the account type (A account, C cash, B both) that are not a
-- slave of another account, with p_exclzero 1 only those whose group has an outstanding balance;
-- the report applies the amount and operator itself. grp_cust_age gives the group of one such
-- account as at the current sales period, its master row first, then its slaves, in the columns
-- the report reads: 1 account type, 2 depot, 3 cod, 4 slave depot, 5 slave cod, 6 balance,
-- 7 unallocated, 8 last payment, 9 last paid, 10 current, 11 .. 15 age1 .. age5, 16 M or S,
-- 17 1 when the master has slaves, 18 the group's balance.
CREATE OR REPLACE FUNCTION aged_filter(p_actype text, p_operator text, p_balance double precision, p_exclzero integer)
RETURNS TABLE (depot integer, cod text)
LANGUAGE sql STABLE AS $$
	SELECT c.depot::integer, c.cod FROM cust c
	WHERE (p_actype = 'B' OR (p_actype = 'C') = (coalesce(c.account_type, 'A') = 'C'))
		AND NOT EXISTS (SELECT 1 FROM account_groups g WHERE g.slave_depot = c.depot AND g.slave_cust = c.cod
			AND NOT (g.master_depot = c.depot AND g.master_cust = c.cod))
		AND (p_exclzero <> 1 OR EXISTS (SELECT 1 FROM sledger s LEFT JOIN account_groups g
			ON g.slave_depot = s.depot AND g.slave_cust = s.cod AND g.master_depot = c.depot AND g.master_cust = c.cod
			WHERE s.os <> 0 AND ((s.depot = c.depot AND s.cod = c.cod) OR g.master_cust IS NOT NULL)))
	ORDER BY 1, 2
$$;
CREATE OR REPLACE FUNCTION grp_cust_age(p_depot integer, p_cod text)
RETURNS TABLE (account_type text, depot integer, cod text, slave_depot integer, slave_cod text, balance numeric,
	unalloc numeric, last_pay numeric, last_paid date, current numeric, age1 numeric, age2 numeric, age3 numeric,
	age4 numeric, age5 numeric, typ text, has_slave integer, grp_balance numeric)
LANGUAGE sql STABLE AS $$
	SELECT c.account_type, a.depot, a.cod, a.slave_depot, a.slave_cod, a.balance, a.unalloc, c.last_pay, c.last_paid,
		a.current, a.age1, a.age2, a.age3, a.age4, a.age5, CASE WHEN a.slave_cod IS NULL THEN 'M' ELSE 'S' END,
		CASE WHEN count(*) OVER () > 1 THEN 1 ELSE 0 END, sum(a.balance) OVER ()
	FROM grp_custaged_at(p_depot, p_cod, (SELECT period FROM dparams LIMIT 1), 0, 0) a
	JOIN cust c ON c.depot = coalesce(a.slave_depot, a.depot) AND c.cod = coalesce(a.slave_cod, a.cod)
	ORDER BY a.slave_cod NULLS FIRST
$$;

-- The outstanding sales ledger transactions of one account up to the end of the date's month,
-- oldest first (rptStatement reads them by position: 2 depot, 4 dat, 6 typ, 7 amount,
-- 9 location, 11 ref, 12 os, 15 description, 19 invtype). p_reversing does not change the rows.
CREATE OR REPLACE FUNCTION sledger_at(p_depot integer, p_cod text, p_at date, p_reversing integer)
RETURNS TABLE (ser integer, depot smallint, cod text, dat date, period date, typ smallint, amount numeric,
	vat numeric, location smallint, contract text, ref text, os numeric, source text, batch integer,
	description text, txt integer, lodgement integer, operator smallint, invtype text, tim timestamp,
	cash_nominal text, cash_invoice integer)
LANGUAGE sql STABLE AS $$
	SELECT s.ser, s.depot, s.cod, s.dat, s.period, s.typ, s.amount, s.vat, s.location, s.contract, s.ref, s.os,
		s.source, s.batch, s.description, s.txt, s.lodgement, s.operator, s.invtype, s.tim, s.cash_nominal, s.cash_invoice
	FROM sledger s
	WHERE s.depot = p_depot AND s.cod = p_cod AND s.os <> 0
		AND coalesce(s.period, s.dat) < (date_trunc('month', p_at) + interval '1 month')
	ORDER BY s.dat, s.ser
$$;

-- nominal batch sources of the sales ledger (new NominalBatch(source, "S", depot) in
-- ProcessPaymentBatch, ProcessAllocation, ProcessLodgement, ProcessCompleteInvoices,
-- ProcessCompleteCreditNotes); sources cannot be added from the program.
INSERT INTO source (cod, description, ledger, nxt)
	SELECT v.cod, v.description, 'S', 1
	FROM (VALUES ('MI', 'Manual Invoices'), ('CI', 'Cash Invoices'), ('AI', 'Account Invoices'),
		('MC', 'Credit Notes'), ('DP', 'Debtors Payments'), ('CA', 'Cash Lodgements')) AS v (cod, description)
	WHERE NOT EXISTS (SELECT 1 FROM source s WHERE s.cod = v.cod);

-- statement_log: one row per statement/document printed in a statement run (addStatementLog
-- inserts without a column list: depot, cod, reference, sequence; the run's progress table reads
-- the rows between two sequences). Re-created because the columns must stand in that order.
DROP TABLE IF EXISTS statement_log;
CREATE TABLE statement_log (
	depot integer,
	cod text,
	reference text,
	sequence integer
);
CREATE INDEX statement_log_sequence ON statement_log (sequence);

-- cust.id: the customer's generated number (Customer.getId, findbyId; its web address links and
-- other rows refer to it), given by the database on insert.
CREATE SEQUENCE IF NOT EXISTS cust_id_seq OWNED BY cust.id;
ALTER TABLE cust ALTER COLUMN id SET DEFAULT nextval('cust_id_seq');
UPDATE cust SET id = nextval('cust_id_seq') WHERE id IS NULL;

-- cust.cr_limit (Customer "limit"): a new customer has no credit limit set by the program, and
-- the customer screen shows and saves it as a number, so it starts at 0.
ALTER TABLE cust ALTER COLUMN cr_limit SET DEFAULT 0;
UPDATE cust SET cr_limit = 0 WHERE cr_limit IS NULL;

-- ---------------------------------------------------------------------------------------------
-- Hire: reference rows, return log, column types
-- ---------------------------------------------------------------------------------------------
-- Hire: the hire periods the charge code switches on (RentalPriceItem: S, D, W, M, E, F, H).
-- No screen maintains them; the rental line editor and the equipment type editor list them and
-- RentalLineManager looks each line's period up by code.
INSERT INTO hireperiod (cod, description) SELECT v.cod, v.description FROM (VALUES
	('D', 'Day'), ('W', 'Week'), ('M', 'Month'), ('E', 'Weekend'), ('F', 'Half Day'), ('H', 'Hour'), ('S', 'Same'))
	AS v(cod, description) WHERE NOT EXISTS (SELECT 1 FROM hireperiod h WHERE h.cod = v.cod);
-- the contract docket (HireDocket) reads sys_config rows 37 (print rates on contract) and 79
-- (VAT-inclusive prices on contracts) directly; both off, as SystemConfiguration.setupConfiguration makes them.
INSERT INTO sys_config (num, nam, set, value, editable) VALUES (37, 'Print Rates on Contract', 0, '', 0) ON CONFLICT DO NOTHING;
INSERT INTO sys_config (num, nam, set, value, editable) VALUES (79, 'Show Vat. Inc. prices on Contracts', 0, '', 0) ON CONFLICT DO NOTHING;
-- The plant status enquiry (and the plant list) of a plant hire set-up: row 121 on picks
-- ProcessPlantStatusEnquiryOld (items by register, status, contract and customer); off, the
-- healthcare one (orders, patient, ward) is used.
INSERT INTO sys_config (num, nam, set, value, editable) VALUES (121, 'Use Old Plant Status Enquiry', 1, '', 0) ON CONFLICT DO NOTHING;
-- ProcessReturn.logDaysChanged inserts by position: return docket, contract, line, plant
-- description, registration, days calculated, days accepted.
CREATE TABLE IF NOT EXISTS return_log (
	return integer,
	contract integer,
	lin integer,
	pdesc text,
	reg text,
	days_calculated integer,
	days_accepted integer
);
-- plant movements are a log: an invoice's movement (Ihead.saveAllDetails, types 11/12) has no
-- status change, and the same line can make the same movement more than once (hired again, invoiced
-- each period), so the columns PlantMovement names as its keys are not unique and may be empty.
ALTER TABLE pmoves DROP CONSTRAINT IF EXISTS pmoves_pkey;
ALTER TABLE pmoves ALTER COLUMN to_stat DROP NOT NULL;
ALTER TABLE pmoves ALTER COLUMN from_stat DROP NOT NULL;
-- (a new plant's movement has no contract either)
ALTER TABLE pmoves ALTER COLUMN contract DROP NOT NULL;
ALTER TABLE pmoves ALTER COLUMN contract_line DROP NOT NULL;
ALTER TABLE pmoves ALTER COLUMN typ DROP NOT NULL;
-- Ihead.saveIOH copies every column of a chdetail row into ioh_chdetail.
ALTER TABLE ioh_chdetail ADD COLUMN IF NOT EXISTS cnt integer;
-- the plant statuses (PlantStatus looks up 1..11 as it loads; ProcessPlantMovement also uses
-- 12 on order and 20 overbooked). Reference rows: no screen maintains them.
INSERT INTO plant_status (nsuk, description) SELECT v.nsuk, v.description FROM (VALUES
	(1, 'Available'), (2, 'On Hire'), (3, 'In Repair'), (4, 'Collection'), (5, 'Broken Down'), (6, 'Unavailable'),
	(7, 'Sold'), (8, 'In Transfer'), (9, 'Mid Disposal'), (10, 'Plant Code Change'), (11, 'Not Ready For Hire'),
	(12, 'On Order'), (20, 'Overbooked'))
	AS v(nsuk, description) WHERE NOT EXISTS (SELECT 1 FROM plant_status p WHERE p.nsuk = v.nsuk);
-- a contract line's time out is a time of day (the plant status enquiry unions it with
-- "cast(null as time)"; the date is date_from); its copies in ioh_chdetail and audit_chdetail follow.
ALTER TABLE chdetail ALTER COLUMN time_out TYPE time USING time_out::time;
ALTER TABLE ioh_chdetail ALTER COLUMN time_out TYPE time USING time_out::time;
ALTER TABLE audit_chdetail ALTER COLUMN time_out TYPE time USING time_out::time;
-- PlantDesc.createSearchWords indexes each single item by position as (word, pdesc,
-- asset_reg, reg): the index table is made again in that column order (it is rebuilt as plant is saved).
DO $$
BEGIN
	IF NOT EXISTS (SELECT 1 FROM information_schema.columns WHERE table_name = 'plant_search' AND column_name = 'word' AND ordinal_position = 1)
		OR NOT EXISTS (SELECT 1 FROM information_schema.columns WHERE table_name = 'plant_search' AND column_name = 'reg') THEN
		DROP TABLE IF EXISTS plant_search;
		CREATE TABLE plant_search (word text, pdesc text, asset_reg text, reg text);
	END IF;
END $$;
-- every new plant description reads sys_config row 48's value (isDefaultWeeklyChargePeriod:
-- "weekly" makes new plant charge by the week) and fails when the row is missing; daily, and not a
-- scaffolding system (its set flag).
INSERT INTO sys_config (num, nam, set, value, editable) VALUES (48, 'Scaffolding System', 0, '', 0) ON CONFLICT DO NOTHING;
-- a customer order's rental line points at its order by number (CustOrderRental getInt("order");
-- the plant status report joins orr.order = o.nsuk).
DO $$
BEGIN
	IF EXISTS (SELECT 1 FROM information_schema.columns WHERE table_name = 'o_rental' AND column_name = 'order' AND data_type = 'text') THEN
		ALTER TABLE o_rental ALTER COLUMN "order" TYPE integer USING nullif(trim("order"), '')::integer;
	END IF;
END $$;
-- the nominal batches of the plant register (new plant, revaluation, disposals and
-- depreciation: ProcessPlantMovement.getBatch makes them with source "PR").
INSERT INTO source (cod, description, ledger, nxt)
	SELECT 'PR', 'Plant Register', 'N', 1 WHERE NOT EXISTS (SELECT 1 FROM source WHERE cod = 'PR');
-- continuing hire (Chead.listContracts) clears the work table calc_chead beside full_chead.
CREATE TABLE IF NOT EXISTS calc_chead (
	contract integer,
	location integer
);
-- a return docket takes lines of several contracts (each can be line 1), so a docket line is
-- unique only with its contract.
ALTER TABLE hmdetail DROP CONSTRAINT IF EXISTS hmdetail_pkey;
CREATE UNIQUE INDEX IF NOT EXISTS hmdetail_docket_contract_line_key
	ON hmdetail (doc_type, doc_number, location, contract_location, contract, contract_line);

-- ---------------------------------------------------------------------------------------------
-- Stock: supplier links, stock columns, quotation ageing
-- ---------------------------------------------------------------------------------------------
-- Stock: what the stock screens need when they run.

-- ProductTypeDB.createPTSupplierLink inserts by position:
--   INSERT INTO pt_supplier VALUES ( 0, <product type>, ?supplier, null, <unit cost>, null, null, null, 0 )
-- so the columns come in that order (nsuk, product_type, supplier, supplier_ref, unit_cost, ...),
-- and a 0 nsuk takes the next number of the serial (as the old database's serial columns did).
DO $$
BEGIN
	IF (SELECT attname FROM pg_attribute WHERE attrelid = 'pt_supplier'::regclass AND attnum = 2) <> 'product_type' THEN
		ALTER TABLE pt_supplier RENAME TO pt_supplier_old;
		CREATE TABLE pt_supplier (
			nsuk serial,
			product_type integer,
			supplier text,
			supplier_ref text,
			unit_cost numeric(15,4),
			last_cost numeric(15,4),
			currency text,
			lead_time smallint,
			priority integer,
			purchase_qty integer,
			active text,
			PRIMARY KEY (nsuk)
		);
		INSERT INTO pt_supplier (nsuk, product_type, supplier, supplier_ref, unit_cost, last_cost, currency, lead_time, priority, purchase_qty, active)
			SELECT nsuk, product_type, supplier, supplier_ref, unit_cost, last_cost, currency, lead_time, priority, purchase_qty, active FROM pt_supplier_old;
		DROP TABLE pt_supplier_old;
		PERFORM setval(pg_get_serial_sequence('pt_supplier', 'nsuk'), COALESCE((SELECT max(nsuk) FROM pt_supplier), 0) + 1, false);
	END IF;
END $$;

CREATE OR REPLACE FUNCTION serial_zero_nsuk() RETURNS trigger AS $$
BEGIN
	IF NEW.nsuk IS NULL OR NEW.nsuk = 0 THEN
		NEW.nsuk := nextval(pg_get_serial_sequence(TG_TABLE_NAME, 'nsuk'));
	END IF;
	RETURN NEW;
END $$ LANGUAGE plpgsql;

DROP TRIGGER IF EXISTS pt_supplier_serial_zero ON pt_supplier;
CREATE TRIGGER pt_supplier_serial_zero BEFORE INSERT ON pt_supplier FOR EACH ROW EXECUTE FUNCTION serial_zero_nsuk();

-- ProductType.getSupplierRef reads every supplier link's active flag ('Y' or 'N'); a link made by
-- createPTSupplierLink gives none, so a new link is active.
ALTER TABLE pt_supplier ALTER COLUMN active SET DEFAULT 'Y';
UPDATE pt_supplier SET active = 'Y' WHERE active IS NULL;

-- Stock (pk nsuk) and StockAdjustment.UpdateComplete, which inserts a missing stock row with nsuk 0.
ALTER TABLE stock ADD COLUMN IF NOT EXISTS nsuk serial;
DROP TRIGGER IF EXISTS stock_serial_zero ON stock;
CREATE TRIGGER stock_serial_zero BEFORE INSERT ON stock FOR EACH ROW EXECUTE FUNCTION serial_zero_nsuk();

-- QuotationCreator.setAgeDebtTable: "{call get_custage(?,?)}" (depot, customer) gives one row of the
-- customer's aged debt in 8 columns: current, 30, 60, 90, 120, 150 days, unallocated, total.
CREATE OR REPLACE FUNCTION get_custage(p_depot integer, p_cod text)
	RETURNS TABLE (cur numeric, days30 numeric, days60 numeric, days90 numeric, days120 numeric, days150 numeric, unallocated numeric, total numeric) AS $$
	SELECT COALESCE(NULLIF(trim(a.current::text), '')::numeric, 0), COALESCE(NULLIF(trim(a.age1::text), '')::numeric, 0),
		COALESCE(NULLIF(trim(a.age2::text), '')::numeric, 0), COALESCE(NULLIF(trim(a.age3::text), '')::numeric, 0),
		COALESCE(NULLIF(trim(a.age4::text), '')::numeric, 0), 0::numeric,
		COALESCE(c.unallocated, 0), COALESCE(c.balance, 0)
	FROM (SELECT 1) one
	LEFT JOIN cust c ON c.depot = p_depot AND c.cod = p_cod
	LEFT JOIN cust_age a ON a.depot = p_depot AND a.cod = p_cod
	LIMIT 1
$$ LANGUAGE sql STABLE;

-- ProductTypeSession compares every supplier link's currency with the base currency; a link made by
-- createPTSupplierLink gives none, so it takes its supplier's currency (else the base currency, EUR
-- as config.ini's BASE_CURRENCY). Its supplier reference, which the product search rebuild reads as
-- text (Product/ProductType.createSearchWords), is null there too: it takes the empty reference
-- the column's default gives.
CREATE OR REPLACE FUNCTION pt_supplier_defaults() RETURNS trigger AS $$
BEGIN
	IF NEW.currency IS NULL OR trim(NEW.currency) = '' THEN
		NEW.currency := COALESCE((SELECT NULLIF(trim(s.currency), '') FROM supplier s WHERE s.cod = NEW.supplier), 'EUR');
	END IF;
	NEW.supplier_ref := COALESCE(NEW.supplier_ref, '');
	RETURN NEW;
END $$ LANGUAGE plpgsql;
DROP TRIGGER IF EXISTS pt_supplier_defaults ON pt_supplier;
CREATE TRIGGER pt_supplier_defaults BEFORE INSERT ON pt_supplier FOR EACH ROW EXECUTE FUNCTION pt_supplier_defaults();
UPDATE pt_supplier p SET currency = COALESCE((SELECT NULLIF(trim(s.currency), '') FROM supplier s WHERE s.cod = p.supplier), 'EUR')
	WHERE p.currency IS NULL OR trim(p.currency) = '';

-- Product.isSerialTracked / setSerialTracked: serial_products holds product numbers (compared with
-- the product's nsuk as an integer).
ALTER TABLE serial_products ALTER COLUMN product TYPE integer USING NULLIF(trim(product::text), '')::integer;

-- Stock's quantities not yet inspected (goods inward) and on customer orders.
ALTER TABLE stock ADD COLUMN IF NOT EXISTS qty_uninspected numeric(15,4) DEFAULT 0;
ALTER TABLE stock ADD COLUMN IF NOT EXISTS qty_oncustorder numeric(15,4) DEFAULT 0;

-- ---------------------------------------------------------------------------------------------
-- Purchases: supplier defaults, ageing functions, allocation numbers
-- ---------------------------------------------------------------------------------------------
-- supplier (Supplier, ifrmSupplierView): isSuspended() compares suspended with "Y" and the ledger
-- code adds to balance and unallocated, so rows made without them start as a normal supplier at 0
ALTER TABLE supplier ALTER COLUMN suspended SET DEFAULT 'N';
ALTER TABLE supplier ALTER COLUMN balance SET DEFAULT 0;
ALTER TABLE supplier ALTER COLUMN unallocated SET DEFAULT 0;

-- suppaged_at_fx / nsuppaged_at_fx (PurchaseAccountTableManager.setAgeDebtTable, the supplier
-- screen's aged debt line): one row for the supplier as at the date: 1 supplier, 2 balance,
-- 3 unallocated (the credits, types above 10, unless aged credits are asked for), 4 currency,
-- 5 the date, 6 current (up to 30 days), 7 31-60, 8 61-90, 9 91-120, 10 121-150, 11 older.
-- The rows are aged by their date, as the rebuild of supp_age does; p_currency is kept for the
-- callers (0: amounts in the supplier's own currency, the only ones the ledger holds).
CREATE OR REPLACE FUNCTION suppaged_at_fx(p_cod text, p_as_at date, p_currency integer, p_age integer)
RETURNS TABLE (supplier text, balance numeric, unallocated numeric, currency text, as_at date,
	age0 numeric, age1 numeric, age2 numeric, age3 numeric, age4 numeric, age5 numeric)
LANGUAGE sql STABLE AS $$
	SELECT p_cod, coalesce(sum(t.os), 0),
		coalesce(sum(CASE WHEN t.credit THEN t.os ELSE 0 END), 0),
		(SELECT s.currency FROM supplier s WHERE s.cod = p_cod), p_as_at,
		coalesce(sum(CASE WHEN NOT t.credit AND t.days <= 30 THEN t.os ELSE 0 END), 0),
		coalesce(sum(CASE WHEN NOT t.credit AND t.days > 30 AND t.days <= 60 THEN t.os ELSE 0 END), 0),
		coalesce(sum(CASE WHEN NOT t.credit AND t.days > 60 AND t.days <= 90 THEN t.os ELSE 0 END), 0),
		coalesce(sum(CASE WHEN NOT t.credit AND t.days > 90 AND t.days <= 120 THEN t.os ELSE 0 END), 0),
		coalesce(sum(CASE WHEN NOT t.credit AND t.days > 120 AND t.days <= 150 THEN t.os ELSE 0 END), 0),
		coalesce(sum(CASE WHEN NOT t.credit AND t.days > 150 THEN t.os ELSE 0 END), 0)
	FROM (SELECT pl.os, (p_as_at - pl.dat::date) AS days, (pl.typ > 10 AND p_age <> 1) AS credit
		FROM pledger pl WHERE pl.supplier = p_cod AND pl.dat::date <= p_as_at AND pl.os <> 0) t
$$;

CREATE OR REPLACE FUNCTION nsuppaged_at_fx(p_cod text, p_as_at date, p_currency integer, p_age integer)
RETURNS TABLE (supplier text, balance numeric, unallocated numeric, currency text, as_at date,
	age0 numeric, age1 numeric, age2 numeric, age3 numeric, age4 numeric, age5 numeric)
LANGUAGE sql STABLE AS $$
	SELECT * FROM suppaged_at_fx(p_cod, p_as_at, p_currency, p_age)
$$;

-- pallocper (PurchaseAllocation): the allocation number is generated on save and read back as
-- the key its allocators, allocatees and extensions carry
CREATE SEQUENCE IF NOT EXISTS pallocper_allocation_seq OWNED BY pallocper.allocation;
ALTER TABLE pallocper ALTER COLUMN allocation SET DEFAULT nextval('pallocper_allocation_seq');

-- stock (StockDB.bookinStock, goods inward): the row's serial key (inserted as 0, filled by the
-- database), goods received but not yet inspected, and the quantity on customer orders
ALTER TABLE stock ADD COLUMN IF NOT EXISTS nsuk serial;
ALTER TABLE stock ADD COLUMN IF NOT EXISTS qty_uninspected numeric(15,4);
ALTER TABLE stock ADD COLUMN IF NOT EXISTS qty_oncustorder numeric(15,4);

-- pt_supplier (ProductTypeSupplier): goods inward makes the row for a new supplier of an item with
-- no supplier reference, and the next order line of that item trims its reference
ALTER TABLE pt_supplier ALTER COLUMN supplier_ref SET DEFAULT '';
UPDATE pt_supplier SET supplier_ref = '' WHERE supplier_ref IS NULL;

-- ---------------------------------------------------------------------------------------------
-- Nominal: batch columns in the order the code reads them
-- ---------------------------------------------------------------------------------------------
-- Nominal: NominalBatch.batches reads "select * from nlbatch" by position: column 1 is the
-- source, column 2 the batch number (seq). Put the key columns in that order.
ALTER TABLE nlbatch RENAME TO nlbatch_by_seq;
ALTER TABLE nlbatch_by_seq RENAME CONSTRAINT nlbatch_pkey TO nlbatch_by_seq_pkey;
CREATE TABLE nlbatch (
	source text NOT NULL,
	seq integer NOT NULL,
	period date,
	journal_ref integer,
	dat date,
	stat text,
	location smallint,
	ledger text,
	nxt text,
	PRIMARY KEY (seq, source)
);
INSERT INTO nlbatch (source, seq, period, journal_ref, dat, stat, location, ledger, nxt)
	SELECT source, seq, period, journal_ref, dat, stat, location, ledger, nxt FROM nlbatch_by_seq;
DROP TABLE nlbatch_by_seq;

-- Sales tables.
-- nltrans_disp links a disposal's cost transaction (nltrans.trans_no, an integer) to the disposal
-- (ProcessDisposal writes both values; NominalBatch deletes by the number).
ALTER TABLE nltrans_disp ALTER COLUMN trans_no TYPE integer USING trans_no::integer;
ALTER TABLE nltrans_disp ADD COLUMN IF NOT EXISTS disposal integer;
-- Sales end of month (ProcessSalesEOM): each returns 0 when done. The sales (sanal) and hire
-- (hanal) analysis of the closing period (dparams.period) are rebuilt from the stored invoice
-- and credit note lines, as Sanal and Hanal keep them line by line; disposals have no analysis
-- table (v_cust_p_danal reads their lines), so eom_danal has nothing to store.
CREATE OR REPLACE FUNCTION eom_sanal() RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
	p date;
BEGIN
	SELECT date_trunc('month', period)::date INTO p FROM dparams LIMIT 1;
	IF p IS NULL THEN
		RETURN 1;
	END IF;
	DELETE FROM sanal WHERE period = p;
	INSERT INTO sanal (period, ac_location, location, cust, product, product_type, amount, qty)
		SELECT p, h.ac_location, d.location, h.cust, d.product, d.product_type,
			sum(CASE WHEN h.doc_type = 'CR' THEN -d.goods ELSE d.goods END),
			sum(CASE WHEN h.doc_type = 'CR' THEN -d.qty ELSE d.qty END)
		FROM iodetail d JOIN ihead h ON h.doc_type = d.doc_type AND h.location = d.location
			AND h.ref = d.ref AND h.cust = d.cust
		WHERE h.period >= p AND h.period < p + interval '1 month' AND d.product IS NOT NULL
		GROUP BY h.ac_location, d.location, h.cust, d.product, d.product_type;
	RETURN 0;
END;
$$;
CREATE OR REPLACE FUNCTION eom_hanal() RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
	p date;
BEGIN
	SELECT date_trunc('month', period)::date INTO p FROM dparams LIMIT 1;
	IF p IS NULL THEN
		RETURN 1;
	END IF;
	DELETE FROM hanal WHERE period = p;
	INSERT INTO hanal (period, ac_location, location, cust, cod, cross_hire, cm_sales, qty)
		SELECT p, h.ac_location, d.location, h.cust, d.plant_desc,
			CASE WHEN d.plant_ref = '9' THEN 'Y' ELSE 'N' END,
			sum(CASE WHEN h.doc_type = 'CR' THEN -d.goods ELSE d.goods END),
			sum(CASE WHEN h.doc_type = 'CR' THEN -d.qty ELSE d.qty END)
		FROM ihdetail d JOIN ihead h ON h.doc_type = d.doc_type AND h.location = d.location
			AND h.ref = d.ref AND h.cust = d.cust
		WHERE h.period >= p AND h.period < p + interval '1 month' AND d.plant_desc IS NOT NULL
		GROUP BY h.ac_location, d.location, h.cust, d.plant_desc, CASE WHEN d.plant_ref = '9' THEN 'Y' ELSE 'N' END;
	RETURN 0;
END;
$$;
CREATE OR REPLACE FUNCTION eom_danal() RETURNS integer LANGUAGE plpgsql AS $$
BEGIN
	RETURN 0;
END;
$$;
-- The sales ledger's end of month (ProcessSalesEOM.eomSledger): the ledger keeps each
-- transaction's outstanding amount (sledger.os) and the aged debt is rebuilt per period on demand
-- (ProcessRebuildCustAge), so eom_sledger has nothing to store.
CREATE OR REPLACE FUNCTION eom_sledger() RETURNS integer LANGUAGE plpgsql AS $$
BEGIN
	RETURN 0;
END;
$$;
-- v_vatsum2 (rptVatAnalysis): the VAT summary rows (vatsum) of both ledgers.
CREATE OR REPLACE VIEW v_vatsum2 AS SELECT cod, ledger, trans, period, goods, vat FROM vatsum;
-- Plant utilisation (putil, read by the hire performance analysis): one row per single item
-- (reg) and one per multiple item (reg null) for each period; goods is the period's hire
-- revenue from the invoice and credit note hire lines (cross hire, plant_ref '9', left out),
-- expenditure the period's depreciation of the item's cost rows (pcost: unit cost over the
-- equipment type's dep_months, not beyond what is left undepreciated), hire_days the days hired
-- and available_days the days of the month times the quantity held.
ALTER TABLE putil ALTER COLUMN period TYPE date USING NULL;
ALTER TABLE putil ALTER COLUMN goods TYPE numeric(15,2) USING NULL;
ALTER TABLE putil ALTER COLUMN expenditure TYPE numeric(15,2) USING NULL;
ALTER TABLE putil ALTER COLUMN hire_days TYPE integer USING NULL;
ALTER TABLE putil ALTER COLUMN available_days TYPE integer USING NULL;
-- The sales end of month's upd_putil writes the closing period's (dparams.period) putil rows.
CREATE OR REPLACE FUNCTION upd_putil() RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
	p date;
	days integer;
BEGIN
	SELECT date_trunc('month', period)::date INTO p FROM dparams LIMIT 1;
	IF p IS NULL THEN
		RETURN 1;
	END IF;
	days := (p + interval '1 month')::date - p;
	DELETE FROM putil WHERE period = p;
	INSERT INTO putil (reg, pdesc, period, goods, expenditure, hire_days, available_days)
		SELECT s.cod, s.pdesc, p, coalesce(l.goods, 0), coalesce(c.depn, 0), coalesce(l.hire_days, 0), days
		FROM singles s JOIN pdesc pd ON pd.cod = s.pdesc
		LEFT JOIN (SELECT d.plant_desc, d.plant_ref,
				sum(CASE WHEN h.doc_type = 'CR' THEN -d.goods ELSE d.goods END) goods,
				sum(CASE WHEN h.doc_type = 'CR' THEN -d.dayes ELSE d.dayes END) hire_days
			FROM ihdetail d JOIN ihead h ON h.doc_type = d.doc_type AND h.location = d.location
				AND h.ref = d.ref AND h.cust = d.cust
			WHERE h.period >= p AND h.period < p + interval '1 month'
			GROUP BY d.plant_desc, d.plant_ref) l ON l.plant_desc = s.pdesc AND l.plant_ref = s.cod
		LEFT JOIN (SELECT x.reg, sum(least(x.unit_cost - coalesce(x.unit_depn, 0), x.unit_cost / y.dep_months) * x.qty) depn
			FROM pcost x JOIN pdesc y ON y.cod = x.pdesc
			WHERE y.dep_months > 0 AND x.qty > 0 AND x.dat < p + interval '1 month'
				AND x.unit_cost > coalesce(x.unit_depn, 0)
			GROUP BY x.reg) c ON c.reg = s.cod
		WHERE pd.typ = 'S';
	INSERT INTO putil (reg, pdesc, period, goods, expenditure, hire_days, available_days)
		SELECT NULL, pd.cod, p, coalesce(l.goods, 0), coalesce(c.depn, 0), coalesce(l.hire_days, 0),
			days * coalesce(c.qty, 0)
		FROM pdesc pd
		LEFT JOIN (SELECT d.plant_desc,
				sum(CASE WHEN h.doc_type = 'CR' THEN -d.goods ELSE d.goods END) goods,
				sum(CASE WHEN h.doc_type = 'CR' THEN -d.dayes * d.qty ELSE d.dayes * d.qty END) hire_days
			FROM ihdetail d JOIN ihead h ON h.doc_type = d.doc_type AND h.location = d.location
				AND h.ref = d.ref AND h.cust = d.cust
			WHERE h.period >= p AND h.period < p + interval '1 month' AND coalesce(d.plant_ref, '') <> '9'
			GROUP BY d.plant_desc) l ON l.plant_desc = pd.cod
		LEFT JOIN (SELECT x.pdesc, sum(x.qty) qty,
				sum(CASE WHEN y.dep_months > 0 AND x.unit_cost > coalesce(x.unit_depn, 0)
					THEN least(x.unit_cost - coalesce(x.unit_depn, 0), x.unit_cost / y.dep_months) * x.qty ELSE 0 END) depn
			FROM pcost x JOIN pdesc y ON y.cod = x.pdesc
			WHERE x.qty > 0 AND x.dat < p + interval '1 month'
			GROUP BY x.pdesc) c ON c.pdesc = pd.cod
		WHERE pd.typ = 'M' AND (l.plant_desc IS NOT NULL OR c.pdesc IS NOT NULL);
	RETURN 0;
END;
$$;
-- The goods-in quantities frozen at the sales end of month (ProcessSalesEOM.generateStockFreeze
-- calls gen_freeze_gid once a period; the purchase end of month values closing stock and goods
-- received not invoiced from them): one row per goods-in line (gi_detail.nsuk) not yet fully
-- absorbed or invoiced, with its received, absorbed and invoiced quantities then.
ALTER TABLE freeze_gid ALTER COLUMN period TYPE date USING NULL;
ALTER TABLE freeze_gid ALTER COLUMN gi_detail TYPE integer USING NULL;
CREATE OR REPLACE FUNCTION gen_freeze_gid() RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
	p date;
BEGIN
	SELECT date_trunc('month', period)::date INTO p FROM dparams LIMIT 1;
	IF p IS NULL THEN
		RETURN 1;
	END IF;
	DELETE FROM freeze_gid WHERE period = p;
	INSERT INTO freeze_gid (period, gi_detail, qty_received, qty_absorbed, qty_invoiced)
		SELECT p, g.nsuk, coalesce(g.qty_received, 0), coalesce(g.qty_absorbed, 0), coalesce(g.qty_invoiced, 0)
		FROM gi_detail g
		WHERE coalesce(g.qty_absorbed, 0) < coalesce(g.qty_received, 0)
			OR coalesce(g.qty_invoiced, 0) < coalesce(g.qty_received, 0);
	RETURN 0;
END;
$$;
-- The sales end of month's pcosteom depreciates the plant held at the end of the closing period:
-- each cost row's unit_depn grows by its unit cost over the equipment type's dep_months, up to
-- the unit cost.
CREATE OR REPLACE FUNCTION pcosteom() RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
	p date;
BEGIN
	SELECT date_trunc('month', period)::date INTO p FROM dparams LIMIT 1;
	IF p IS NULL THEN
		RETURN 1;
	END IF;
	UPDATE pcost x SET unit_depn = coalesce(x.unit_depn, 0)
			+ least(x.unit_cost - coalesce(x.unit_depn, 0), round(x.unit_cost / y.dep_months, 4))
		FROM pdesc y
		WHERE y.cod = x.pdesc AND y.dep_months > 0 AND x.qty > 0 AND x.dat < p + interval '1 month'
			AND x.unit_cost > coalesce(x.unit_depn, 0);
	RETURN 0;
END;
$$;

-- Stock tables.
-- A dispatched delivery docket made into a hire contract (DeliveryDocketHeader.createContractFromDeliveryDocket
-- calls {call ddoc_to_contract(docket, operator, location, site)}): the next contract number of the
-- location's depot, the customer's hire terms, one sale line per docket line, and the items counted on
-- hire at the stock location as a contract's sale lines are (StockDB.custDeliverStock); one row of
-- status (0 done, 1 refused), message and the contract number. A docket is made into one contract only.
ALTER TABLE ddoc_head ADD COLUMN IF NOT EXISTS contract integer;
CREATE OR REPLACE FUNCTION ddoc_to_contract(p_docket integer, p_operator integer, p_location integer, p_site integer)
RETURNS TABLE (status integer, message text, contract integer) AS $$
DECLARE
	h ddoc_head%ROWTYPE;
	c cust%ROWTYPE;
	d record;
	v_contract integer;
	v_stock integer;
	v_lin integer := 0;
BEGIN
	SELECT * INTO h FROM ddoc_head x WHERE x.nsuk = p_docket;
	IF NOT FOUND THEN
		RETURN QUERY SELECT 1, 'Delivery docket ' || p_docket || ' not found', 0;
		RETURN;
	END IF;
	IF coalesce(h.status, 0) < 2 THEN
		RETURN QUERY SELECT 1, 'Delivery docket ' || p_docket || ' is not dispatched', 0;
		RETURN;
	END IF;
	IF h.contract IS NOT NULL THEN
		RETURN QUERY SELECT 1, 'Delivery docket ' || p_docket || ' is already contract ' || h.contract, 0;
		RETURN;
	END IF;
	SELECT * INTO c FROM cust x WHERE x.cod = h.cust AND x.depot = h.depot;
	UPDATE depot SET contract_no = contract_no + 1 WHERE cod = p_location RETURNING contract_no - 1 INTO v_contract;
	IF v_contract IS NULL THEN
		RETURN QUERY SELECT 1, 'No depot ' || p_location, 0;
		RETURN;
	END IF;
	INSERT INTO chead (contract, location, cust, depot, dat, date_from, tim, operator, site, policy, calendar, tender, hire_disc, sales_disc, deposit)
		VALUES (v_contract, p_location, h.cust, h.depot, current_date, current_date, now(), p_operator, p_site,
			c.policy, c.calendar, c.tender, coalesce(c.hire_disc, 0), coalesce(c.sales_disc, 0), 0);
	SELECT coalesce(nullif(e.stock_location, 0), p_location) INTO v_stock FROM (SELECT 1) one
		LEFT JOIN depot_ext e ON e.depot_id = p_location;
	FOR d IN SELECT * FROM ddoc_detail x WHERE x.delivery_docket = p_docket AND x.qty > 0 ORDER BY x.lin LOOP
		v_lin := v_lin + 1;
		INSERT INTO codetail (contract, lin, location, product, product_type, qty, unit_sell, unit_cost, discount, vcode, operator)
			VALUES (v_contract, v_lin, p_location, d.product, d.product_type, d.qty, d.unit_sell, d.unit_cost, d.discount, d.vcode, p_operator);
		IF NOT EXISTS (SELECT 1 FROM stock s WHERE s.product_type = d.product_type AND s.location = v_stock) THEN
			INSERT INTO stock (nsuk, product_type, location, qty_physical, qty_uninspected, qty_onorder, qty_onhire)
				VALUES (0, d.product_type, v_stock, 0, 0, 0, 0);
		END IF;
		UPDATE stock s SET qty_onhire = greatest(coalesce(s.qty_onhire, 0) + d.qty, 0)
			WHERE s.product_type = d.product_type AND s.location = v_stock;
		INSERT INTO stock_movement (product_type, typ, date_entered, timestamp, qty_physical, qty_allocated, qty_onorder,
				qty_uninspected, qty_onhire, qty_oncustorder, depot_before, depot_after, supplier, cust_depot, cust_cod,
				movement_ref, trans_ref, unitsell, unitcost, unitcost_before, unitcost_after, period)
			VALUES (d.product_type, 23, current_date, now(), 0, 0, 0, 0, d.qty, 0, v_stock, v_stock, '', h.depot, h.cust,
				0, v_contract::text, d.unit_sell, 0, 0, 0, date_trunc('month', current_date)::date);
	END LOOP;
	UPDATE ddoc_head x SET contract = v_contract WHERE x.nsuk = p_docket;
	RETURN QUERY SELECT 0, ''::text, v_contract;
END
$$ LANGUAGE plpgsql;
-- The stock snapshot of the sales end of month (ProcessSalesEOM.generateStockFreeze calls
-- {call freeze_stock(operator, 'description', eom)}): a snapshot header of the current sales period
-- and one line for each stock row with its quantities and the product type's current cost, as
-- the stock adjustment's snapshot lines are; one row, status 0.
CREATE OR REPLACE FUNCTION freeze_stock(p_operator integer, p_description text, p_eom integer)
RETURNS TABLE (status integer) AS $$
DECLARE
	v_freeze integer;
BEGIN
	INSERT INTO stk_freeze_hdr (description, eom, operator_id, sales_period, timestamp)
		VALUES (p_description, p_eom, p_operator, (SELECT d.period FROM dparams d LIMIT 1), now())
		RETURNING nsuk INTO v_freeze;
	INSERT INTO stk_freeze_dtl (stk_freeze_hdr_id, plu, product_type_id, location, qty, qty_onhire, unit_cost, description)
		SELECT v_freeze, pt.plu, s.product_type, s.location, coalesce(s.qty_physical, 0), coalesce(s.qty_onhire, 0),
			pt.curr_cost_price, p_description
		FROM stock s JOIN product_type pt ON pt.nsuk = s.product_type;
	RETURN QUERY SELECT 0;
END
$$ LANGUAGE plpgsql;
-- a customer order's hire lines (CustOrderRental) as they are saved and delivered (SOToDDRental)
CREATE SEQUENCE IF NOT EXISTS o_rental_nsuk_seq;
ALTER TABLE o_rental ALTER COLUMN nsuk SET DEFAULT nextval('o_rental_nsuk_seq');
ALTER TABLE o_rental ADD COLUMN IF NOT EXISTS asset_reg text, ADD COLUMN IF NOT EXISTS charge_line integer,
	ADD COLUMN IF NOT EXISTS charge_period text, ADD COLUMN IF NOT EXISTS date_in date, ADD COLUMN IF NOT EXISTS dayes integer,
	ADD COLUMN IF NOT EXISTS discount numeric(15,4), ADD COLUMN IF NOT EXISTS goods numeric(15,4),
	ADD COLUMN IF NOT EXISTS line_number smallint, ADD COLUMN IF NOT EXISTS line_type integer, ADD COLUMN IF NOT EXISTS note integer,
	ADD COLUMN IF NOT EXISTS operator smallint, ADD COLUMN IF NOT EXISTS quotation_line integer, ADD COLUMN IF NOT EXISTS rate numeric(15,4),
	ADD COLUMN IF NOT EXISTS status integer, ADD COLUMN IF NOT EXISTS time_charged numeric(15,4),
	ADD COLUMN IF NOT EXISTS time_due_back timestamp, ADD COLUMN IF NOT EXISTS time_in timestamp, ADD COLUMN IF NOT EXISTS time_out timestamp,
	ADD COLUMN IF NOT EXISTS vat numeric(15,2), ADD COLUMN IF NOT EXISTS vcode smallint, ADD COLUMN IF NOT EXISTS vrate numeric(15,4),
	ADD COLUMN IF NOT EXISTS worklist integer;

-- Hire tables.
-- an equipment type's accessories (hire and sale) are listed in the order they were added
ALTER TABLE haccess ADD COLUMN IF NOT EXISTS id serial;
ALTER TABLE saccess ADD COLUMN IF NOT EXISTS id serial;
-- The plant list (rptPlantList): gen_plantlist(depot, customer) lists the customer's rental
-- lines still on hire (not off hired) in jfplist, with the weekly rate, the weekly charge, the
-- amount invoiced on the line and the hire charged since it was last invoiced (calendar weeks at
-- the weekly rate); jfreeplist() adds the customer's and depot's names and addresses.
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS cust_name text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS cust_add1 text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS cust_add2 text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS cust_add3 text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS cust_add4 text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS cust_depot integer;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS cust_cod text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS depot_name text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS depot_add1 text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS depot_add2 text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS depot_add3 text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS depot_add4 text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS depot_phone text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS depot_fax text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS run_date date;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS run_time text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS description text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS qty integer;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS pregister text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS weekly_rate numeric(15,4);
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS charge_to_date numeric(15,2);
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS weekly_charge numeric(15,2);
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS order_no text;
ALTER TABLE jfplist ADD COLUMN IF NOT EXISTS invchr_to_date numeric(15,2);

CREATE OR REPLACE FUNCTION gen_plantlist(p_depot integer, p_cust text) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
	DELETE FROM jfplist;
	INSERT INTO jfplist (cust_depot, cust_cod, run_date, run_time, site_ref, site_name, description, qty,
		date_started, contract, pdesc, pregister, weekly_rate, weekly_charge, order_no, invchr_to_date, charge_to_date)
	SELECT ch.depot, ch.cust, current_date, to_char(localtimestamp, 'HH24:MI'), ch.site, cs.description,
		trim(coalesce(pd.desc1, '') || ' ' || coalesce(pd.desc2, '')), chd.qty, chd.date_started, ch.contract,
		chd.pdesc, chd.reg, coalesce(chd.week, 0), round(coalesce(chd.week, 0) * chd.qty, 2), ch.order_no,
		round(coalesce(chd.already_invoiced, 0), 2),
		round(coalesce(chd.week, 0) * chd.qty
			* greatest(current_date - greatest(coalesce(chd.date_from, chd.date_started), coalesce(ch.invoiced_to, chd.date_from, chd.date_started)), 0) / 7.0, 2)
	FROM chead ch
	JOIN chdetail chd ON (chd.location = ch.location AND chd.contract = ch.contract)
	LEFT JOIN chdetailext x ON (x.location = chd.location AND x.contract = chd.contract AND x.lin = chd.lin)
	LEFT JOIN custsite cs ON (cs.depot = ch.depot AND cs.cust = ch.cust AND cs.site = ch.site)
	LEFT JOIN pdesc pd ON (pd.cod = chd.pdesc)
	WHERE ch.depot = p_depot AND ch.cust = p_cust AND chd.qty > 0 AND coalesce(x.status, 0) <> 9;
END;
$$;

CREATE OR REPLACE FUNCTION jfreeplist() RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
	UPDATE jfplist j SET cust_name = c.nam, cust_add1 = c.add1, cust_add2 = c.add2, cust_add3 = c.add3, cust_add4 = c.add4
		FROM cust c WHERE c.depot = j.cust_depot AND c.cod = j.cust_cod;
	UPDATE jfplist j SET depot_name = d.descr, depot_add1 = d.add1, depot_add2 = d.add2, depot_add3 = d.add3,
		depot_add4 = d.add4, depot_phone = d.phone, depot_fax = d.fax
		FROM depot d WHERE d.cod = j.cust_depot;
END;
$$;
-- A docket line's id (Hmdetail.getId) keys its meter reading (hmdetail_meterreading_map): numbered on insert.
CREATE SEQUENCE IF NOT EXISTS hmdetail_id_seq OWNED BY hmdetail.id;
ALTER TABLE hmdetail ALTER COLUMN id SET DEFAULT nextval('hmdetail_id_seq');
-- A docket header's id (Hmhead.getHmheadId) keys its extension row (hmhead_ext: contact and site): numbered on insert.
CREATE SEQUENCE IF NOT EXISTS hmhead_id_seq OWNED BY hmhead.id;
ALTER TABLE hmhead ALTER COLUMN id SET DEFAULT nextval('hmhead_id_seq');
-- Run before the continuing hire calculation (DiscountFixer): a contract line with no discount is charged
-- at no discount.
CREATE OR REPLACE FUNCTION fixdiscounts() RETURNS void
LANGUAGE sql AS $$ UPDATE chdetail SET discount = 0 WHERE discount IS NULL $$;

-- Workshop tables.
-- (haccess and saccess take their id column with the hire tables: PlantDesc's package lists order by it,
-- and the scaffolding handover reads the sale packages.)
-- A single item's id is the key its workshop triggers (workshop_trigger.singles_id) and web links
-- (singles_url) refer to: the database numbers each new item.
CREATE SEQUENCE IF NOT EXISTS singles_id_seq OWNED BY singles.id;
ALTER TABLE singles ALTER COLUMN id SET DEFAULT nextval('singles_id_seq');

-- Purchase tables.
-- audit_pdetails (PurchaseTxDetail.handleAudit): a copy of a purchase ledger detail row before each
-- change (audit_type 1) or delete (2), when an invoice from orders is changed; the columns are in
-- the order of the INSERT ... VALUES the class uses
CREATE TABLE IF NOT EXISTS audit_pdetails (
	audit_id serial NOT NULL,
	audit_time timestamp,
	audit_operator smallint,
	audit_type smallint,
	trans_ser integer,
	nominal text,
	goods numeric(15,4),
	vcode smallint,
	vat numeric(15,2),
	ser integer,
	PRIMARY KEY (audit_id)
);

-- audit_pccdetails (PurchaseCCDetail.handleAudit) and audit_pledgerext (Pledgerext.handleAudit): the
-- same for a detail's cost centre rows and for the ledger row's extension, when an invoice from
-- orders is changed or deleted
CREATE TABLE IF NOT EXISTS audit_pccdetails (
	audit_id serial NOT NULL,
	audit_time timestamp,
	audit_operator smallint,
	audit_type smallint,
	ser integer,
	details_ser integer,
	cc text,
	goods numeric(15,4),
	PRIMARY KEY (audit_id)
);
CREATE TABLE IF NOT EXISTS audit_pledgerext (
	audit_id serial NOT NULL,
	audit_time timestamp,
	audit_operator smallint,
	audit_type smallint,
	pledger_ser integer,
	note integer,
	status integer,
	PRIMARY KEY (audit_id)
);

-- =============================================================================================
-- START ROWS: what a start needs to reach the main window (company, depot, sysparams, and the
-- operator admin / password admin in team ADMIN with profile DEFAULT). Everything else is entered
-- through the program. Passwords are stored as typed: DlgLogin/Operator.findbyPassword compare
-- operator.pswd with the typed text. No licence row is shipped (Licence.find/verify).
-- =============================================================================================

INSERT INTO company (nam, add1, add2, add3, add4, phone, fax, vat)
	SELECT 'Galrirel', 'Main Street', '', '', '', '', '', ''
	WHERE NOT EXISTS (SELECT 1 FROM company);

-- The depot's cost centre (NominalTransaction.setDefaultCC: postings to profit and loss accounts).
INSERT INTO ccentre (cod, description) SELECT 'MAIN', 'Main Depot'
	WHERE NOT EXISTS (SELECT 1 FROM ccentre WHERE cod = 'MAIN');

INSERT INTO depot (cod, descr, add1, add2, add3, add4, phone, fax, acdepot,
		invoice_no, crnote_no, contract_no, delivery_no, return_no, exchange_no, transfer_no,
		adjustment_no, cash_invoice_no, cost_centre)
	VALUES (1, 'Main Depot', 'Main Street', '', '', '', '', '', 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 'MAIN')
	ON CONFLICT DO NOTHING;

INSERT INTO sysparams (nsuk, screen_no) VALUES (1, 1) ON CONFLICT DO NOTHING;

INSERT INTO operator (cod, username, pswd, active, authority, sysout, email)
	VALUES (1, 'admin', 'admin', 'Y', 'Y', 0, '')
	ON CONFLICT DO NOTHING;

INSERT INTO team (nsuk, team_name) VALUES (1, 'ADMIN') ON CONFLICT DO NOTHING;
INSERT INTO team_member (nsuk, team, operator) VALUES (1, 1, 1) ON CONFLICT DO NOTHING;

INSERT INTO profile (nsuk, name) VALUES (1, 'DEFAULT') ON CONFLICT DO NOTHING;
INSERT INTO profile_detail (nsuk, profile, key_name, key_value) VALUES (1, 1, 'DEPOT', '1') ON CONFLICT DO NOTHING;
INSERT INTO user_profile (operator, profile) VALUES (1, 1) ON CONFLICT DO NOTHING;

-- The serials continue after the rows above.
SELECT setval('sysparams_nsuk_seq', (SELECT max(nsuk) FROM sysparams));
SELECT setval('team_nsuk_seq', (SELECT max(nsuk) FROM team));
SELECT setval('team_member_nsuk_seq', (SELECT max(nsuk) FROM team_member));
SELECT setval('profile_nsuk_seq', (SELECT max(nsuk) FROM profile));
SELECT setval('profile_detail_nsuk_seq', (SELECT max(nsuk) FROM profile_detail));

-- =============================================================================================
-- REFERENCE ROWS NO SCREEN ENTERS: rows many screens need to open and that no screen of the
-- program can create (each a plain working default; the screens edit or use them afterwards).
-- =============================================================================================

-- VAT rates (Vat): code 1 is the standard rate PriceItem/RentalPriceItem fall back on; goods for
-- resale (resale = 'Y', e.g. jifNewProduct's VAT combo) have their own codes.
INSERT INTO vat (cod, resale, rate) VALUES
	(0, 'N', 0), (1, 'N', 23), (2, 'Y', 23), (3, 'Y', 0)
	ON CONFLICT DO NOTHING;

-- The chart of accounts: root BALANC (Nominal.NOMINAL_ROOT, where the nominal tree opens) and one
-- account for each reserved account and asset register account below. The profit and loss
-- accounts sit under the "retained" account (Nominal.isTrading); dlgNominal adds further accounts.
INSERT INTO nominal (cod, parent, description, currency_id, cc_req, trading, leafs) VALUES
	('BALANC', NULL, 'Balance Sheet', 'EUR', 'N', 'N', 0),
	('1100', 'BALANC', 'Debtors Control', 'EUR', 'N', 'N', 0),
	('1200', 'BALANC', 'Bank Current Account', 'EUR', 'N', 'N', 0),
	('1300', 'BALANC', 'Stock', 'EUR', 'N', 'N', 0),
	('2100', 'BALANC', 'Creditors Control', 'EUR', 'N', 'N', 0),
	('2200', 'BALANC', 'VAT', 'EUR', 'N', 'N', 0),
	('3000', 'BALANC', 'Profit and Loss', 'EUR', 'N', 'N', 0),
	('4000', '3000', 'Sales', 'EUR', 'N', 'Y', 0),
	('4100', '3000', 'Hire Income', 'EUR', 'N', 'Y', 0),
	('5000', '3000', 'Purchases', 'EUR', 'N', 'Y', 0),
	('1500', 'BALANC', 'Plant at Cost', 'EUR', 'N', 'N', 0),
	('1510', 'BALANC', 'Plant Accumulated Depreciation', 'EUR', 'N', 'N', 0),
	('1520', 'BALANC', 'Plant Suspense', 'EUR', 'N', 'N', 0),
	('1530', 'BALANC', 'Plant Disposals', 'EUR', 'N', 'N', 0),
	('5100', '3000', 'Plant Depreciation', 'EUR', 'N', 'Y', 0),
	('5200', '3000', 'Profit or Loss on Plant Disposals', 'EUR', 'N', 'Y', 0),
	('3100', 'BALANC', 'Capital', 'EUR', 'N', 'N', 0)
	ON CONFLICT DO NOTHING;
-- lft/rgt and leafs from the parent links
DO $$ BEGIN PERFORM celko(); END $$;

-- Reserved accounts (ReservedAccount, Nominal.getReserved) and the same accounts in nparams.
INSERT INTO reserved_account (key_name, account_code, description) VALUES
	('debtors', '1100', 'Debtors control'),
	('creditors', '2100', 'Creditors control'),
	('vat', '2200', 'VAT'),
	('default_stock', '1300', 'Default stock'),
	('retained', '3000', 'Retained profit'),
	('capital', '3100', 'Capital'),
	('sales_account', '4000', 'Sales'),
	('default_sales', '4000', 'Default sales'),
	('default_rental', '4100', 'Default hire income'),
	('default_purchase', '5000', 'Default purchases')
	ON CONFLICT DO NOTHING;
UPDATE nparams SET debtors = coalesce(debtors, '1100'), creditors = coalesce(creditors, '2100'),
	retained = coalesce(retained, '3000'), capital = coalesce(capital, '3100');

-- A bank account (BankAccounts; Nominal.getBankAccounts: payments, lodgements, reconciliation).
INSERT INTO bank_accounts (cod, currency_id, description) VALUES ('1200', 'EUR', 'Bank Current Account')
	ON CONFLICT DO NOTHING;

-- An asset register (AssetRegister: a new plant item's register; the plant status history
-- screens) with its accounts from the chart above.
INSERT INTO asset_reg (cod, description, nominal_cost, nominal_accum_depn, nominal_depn_exp,
		nominal_disposals, nominal_plondi, equipment_suspense)
	VALUES ('PLANT', 'Plant and Equipment', '1500', '1510', '5100', '1530', '5200', '1520'),
	-- the hire register (beanPlantSearch.ASSET_REG, the hire report SQL)
	('H', 'Hire', '1500', '1510', '5100', '1530', '5200', '1520')
	ON CONFLICT DO NOTHING;

-- The default sales department and its group, code '000' (Department/DepartmentGroup.getDefault,
-- a new Product's group).
INSERT INTO dept (cod, descr) SELECT '000', 'Default'
	WHERE NOT EXISTS (SELECT 1 FROM dept WHERE cod = '000');
INSERT INTO dept_group (dept, cod, descr) SELECT d.nsuk, '000', 'Default' FROM dept d
	WHERE d.cod = '000' AND NOT EXISTS (SELECT 1 FROM dept_group WHERE cod = '000');

-- Loyalty points settings and the level-one threshold (DlgLoyaltyControlMaintenance edits them).
INSERT INTO loyalty_control (points_cash_ratio, cash_points_ratio, max_reward_div)
	SELECT 0.01, 1, 'N' WHERE NOT EXISTS (SELECT 1 FROM loyalty_control);
INSERT INTO loyalty_threshold (threshold_level, points_threshold, value_threshold)
	SELECT 1, 100, 10 WHERE NOT EXISTS (SELECT 1 FROM loyalty_threshold WHERE threshold_level = 1);

-- Hire policies (HirePolicy): NORMAL, the default, and CASH, the cash customers' policy
-- (ifrmCustomerView): weekdays charged, at most 5 days a week, invoiced weekly.
INSERT INTO policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, ratio, hrs_per_day, hrs_per_week)
	VALUES ('NORMAL', 'N', 'N', 'N', 5, 1, 5, 5, 8, 40), ('CASH', 'N', 'N', 'N', 5, 1, 5, 5, 8, 40)
	ON CONFLICT DO NOTHING;

-- The STANDARD rental price list (type 1) with its tender of the same code, as the price list
-- screen saves one: a contract line's tender (AbstractRentalLine.getRentalPriceList) and
-- PriceList.getStandardPriceList.
INSERT INTO pricelist (cod, description, type_id, discountable) SELECT 'STANDARD', 'Standard', 1, 1
	WHERE NOT EXISTS (SELECT 1 FROM pricelist WHERE cod = 'STANDARD');
INSERT INTO tender (cod, description, allow_disc) VALUES ('STANDARD', 'Standard', 'Y') ON CONFLICT DO NOTHING;

-- The plant list's default e-mail distribution (report 1, depot 1, code GLOBAL): the plant list
-- runner's subject and body, the link of a Plant List contact (PanelContacts).
INSERT INTO rpt_dist (report, depot, cod, subject, body) SELECT 1, 1, 'GLOBAL', 'Plant List', ''
	WHERE NOT EXISTS (SELECT 1 FROM rpt_dist WHERE report = 1 AND depot = 1 AND cod = 'GLOBAL');

-- The procedures of actions (1 opportunity, 2 customer: the models of DlgActionDetails), the
-- action types valid for each, and the priorities; 2054 and 2055 are the types of the actions a
-- business document keeps of itself (AbstractBusinessDocument.CREATED, UPDATED).
INSERT INTO procedure_description (id, description) VALUES (1, 'Opportunity'), (2, 'Customer') ON CONFLICT DO NOTHING;
INSERT INTO action_type (id, description) VALUES (1, 'Phone Call'), (2, 'Visit'), (3, 'Letter'), (2054, 'Created'), (2055, 'Updated') ON CONFLICT DO NOTHING;
INSERT INTO valid_procedure_action (id, action_order, action_type_id, procedure_description_id)
	VALUES (1, 1, 1, 1), (2, 2, 2, 1), (3, 3, 3, 1), (4, 1, 1, 2), (5, 2, 2, 2), (6, 3, 3, 2) ON CONFLICT DO NOTHING;
INSERT INTO action_priority (id, description) VALUES (1, 'High'), (2, 'Normal'), (3, 'Low') ON CONFLICT DO NOTHING;
SELECT setval(pg_get_serial_sequence('procedure_description', 'id'), (SELECT max(id) FROM procedure_description));
SELECT setval(pg_get_serial_sequence('action_type', 'id'), (SELECT max(id) FROM action_type));
SELECT setval(pg_get_serial_sequence('valid_procedure_action', 'id'), (SELECT max(id) FROM valid_procedure_action));
SELECT setval(pg_get_serial_sequence('action_priority', 'id'), (SELECT max(id) FROM action_priority));

-- Purchase reference rows.
-- The cheque print control, record 1 (ChequePrintControl: the next cheque number; the remittance
-- run stores it at its bank file step and the cheque wizard numbers its cheques from it).
INSERT INTO cheque_print_ctl (nsuk, next_cheque_number) VALUES (1, 1) ON CONFLICT DO NOTHING;

-- Nominal reference rows.
-- The discount allowed and received accounts (reserved disc_allowed, disc_received: NominalControl,
-- the Sage export's external nominal codes) under the profit and loss account.
INSERT INTO nominal (cod, parent, description, currency_id, cc_req, trading, leafs) VALUES
	('4900', '3000', 'Discount Allowed', 'EUR', 'N', 'Y', 0),
	('5900', '3000', 'Discount Received', 'EUR', 'N', 'Y', 0)
	ON CONFLICT DO NOTHING;
DO $$ BEGIN PERFORM celko(); END $$;
INSERT INTO reserved_account (key_name, account_code, description) VALUES
	('disc_allowed', '4900', 'Discount allowed'),
	('disc_received', '5900', 'Discount received')
	ON CONFLICT DO NOTHING;
UPDATE nparams SET disc_allowed = coalesce(disc_allowed, '4900'), disc_received = coalesce(disc_received, '5900');

-- Scaffolding reference rows.
-- Scaffolding docket line statuses (SDLineStatus.OPEN, PARTIAL, COMPLETE, looked up by name):
-- every new docket line starts Open; no screen enters them.
INSERT INTO sd_line_status (status) SELECT s FROM (VALUES ('Open'), ('Partial'), ('Complete')) AS v(s)
	WHERE NOT EXISTS (SELECT 1 FROM sd_line_status WHERE status = v.s);

-- Operator reference rows.
-- The operator codes that the Operators screen hands out (seqno 'OPERATOR', Operator.nextOperatorCode)
-- continue after the shipped operator.
INSERT INTO seqno (seq_name, next_seq) SELECT 'OPERATOR', (SELECT max(cod) + 1 FROM operator)
	WHERE NOT EXISTS (SELECT 1 FROM seqno WHERE seq_name = 'OPERATOR');


-- Delivery reference rows.
-- One delivery driver with his truck (Driver: the driver list that New Contract and New Invoice
-- From Job require; Driver.getSingle finds the truck, a plant item of the hire register, by its
-- register, description and code).
INSERT INTO pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)
	VALUES ('TRUCK', 'Delivery Truck', 'H', 'S', 'D', 1, 0, 0) ON CONFLICT DO NOTHING;
INSERT INTO singles (cod, asset_reg, pdesc, stat, location) VALUES ('TRUCK1', 'H', 'TRUCK', 1, 1) ON CONFLICT DO NOTHING;
INSERT INTO driver (cod, pdesc, asset_reg, name) SELECT 'TRUCK1', 'TRUCK', 'H', 'Driver'
	WHERE NOT EXISTS (SELECT 1 FROM driver WHERE cod = 'TRUCK1');

-- Stock in use (sys_config option 23, SystemConfiguration.isStockInUse): the
-- suite has a stock module, so the sales end of month takes its stock snapshot (the Stock
-- Movements Report's snapshots) and sales post their stock movements.
INSERT INTO sys_config (num, nam, set, value, editable) VALUES (23, 'Stock in use', 1, '', 0) ON CONFLICT DO NOTHING;

-- The document imaging options (SystemConfiguration, read from these rows,
-- which no screen keeps): 139 purchase ledger imaging, 140 hire counter (POH) imaging, 273 service
-- job scanned dockets; off (set 0) until the imaging service runs (README: set = 1 turns each on).
INSERT INTO sys_config (num, nam, set, value, editable) VALUES (139, 'Purchase Ledger Imaging', 0, '', 0) ON CONFLICT DO NOTHING;
INSERT INTO sys_config (num, nam, set, value, editable) VALUES (140, 'POH Imaging', 0, '', 0) ON CONFLICT DO NOTHING;
INSERT INTO sys_config (num, nam, set, value, editable) VALUES (273, 'Service Job Scanned Docket Imaging', 0, '', 0) ON CONFLICT DO NOTHING;

-- Proof of delivery (sys_config option 231, SystemConfiguration.isPODInUse,
-- read when the program starts); off (set 0) until the PDF service runs (README: set = 1 turns it on).
INSERT INTO sys_config (num, nam, set, value, editable) VALUES (231, 'Proof of Delivery', 0, '', 0) ON CONFLICT DO NOTHING;
